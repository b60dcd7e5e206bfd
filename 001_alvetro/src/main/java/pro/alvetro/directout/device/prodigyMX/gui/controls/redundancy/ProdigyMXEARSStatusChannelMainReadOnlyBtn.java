/*
 * Shows the trigger-channel count of one EARS port itself. The count is read from the port
 * manager, which depends on the port that setup takes from the constructor parameter, so setup
 * must run before linkToProperties. updateStatus then copies the current count into the button
 * text.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSStatusChannelMainReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    private ProdigyMXData.EARSPortEnum myPort;

    /**
     * Property held by the port manager for myPort; it stays null until linkToProperties runs.
     */
    @DefaultListenable private ReadOnlyIntegerProperty triggerChannelsFor;

    public ProdigyMXEARSStatusChannelMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 36., 25.);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSPortManagerFacade portManagerFacade = facade.getEarsPortManagerFacade();
        // This one-argument lookup takes no half-port flag, unlike the backup and recovery
        // buttons.
        triggerChannelsFor = portManagerFacade.getTriggerChannelsFor(myPort);
    }

    public void updateStatus() {
        // Throws if called before linkToProperties, since the property is still null then.
        setText(""+ triggerChannelsFor.get());
    }
}
