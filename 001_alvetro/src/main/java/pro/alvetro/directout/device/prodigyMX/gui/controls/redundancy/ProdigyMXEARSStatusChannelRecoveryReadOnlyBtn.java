/*
 * Shows the trigger-channel count of the port chosen as recovery (DR) for one EARS port. A wrapper
 * bound to myPort's DR port re-fetches the count from the port manager whenever that choice
 * changes. It flags the recovery port as a half port when that port's own backup is itself. setup
 * supplies myPort, linkToProperties wires the bindings, and updateStatus writes the count as text.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSStatusChannelRecoveryReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    private ProdigyMXData.EARSPortEnum myPort;
    /**
     * Follows myPort's DR port; every change rebinds triggerChannelsFor in invalidated.
     */
    private ReadOnlyObjectWrapper<ProdigyMXData.EARSPortEnum> recoveryPort;

    @DefaultListenable private ReadOnlyIntegerWrapper triggerChannelsFor;

    public ProdigyMXEARSStatusChannelRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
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

        // Must exist before recoveryPort is bound, because the first invalidated call happens
        // during that bind.
        triggerChannelsFor = new ReadOnlyIntegerWrapper();
        recoveryPort = new ReadOnlyObjectWrapper<>(){
            @Override protected void invalidated() {
                super.invalidated();
                // Releases the binding to the previous port's count before binding the new one.
                triggerChannelsFor.unbind();

                ProdigyMXData.EARSPortEnum newRecoveryPort = get();
                boolean recoveryIsHalfPort = false;

                // Unlike the backup button, there is no check against myPort, so a recovery port
                // equal to myPort whose backup is also itself still counts as a half port.
                ProdigyMXEARSFacade recoveryFacade = facade.getEARSFacade(newRecoveryPort);
                ProdigyMXData.EARSPortEnum backupOfRecovery = recoveryFacade.getPort();

                // Half port means the recovery port's own backup is the recovery port itself.
                if (Objects.equals(newRecoveryPort, backupOfRecovery)){
                    recoveryIsHalfPort = true;
                }

                ProdigyMXEARSPortManagerFacade portManagerFacade = facade.getEarsPortManagerFacade();
                ReadOnlyIntegerProperty triggerChannels = portManagerFacade.getTriggerChannelsFor(newRecoveryPort, recoveryIsHalfPort);
                triggerChannelsFor.bind(triggerChannels);
            }
        };

        ProdigyMXEARSFacade earsFacade = facade.getEARSFacade(myPort);
        // Binding runs invalidated once at once, so the count is available before the DR port
        // first changes.
        recoveryPort.bind(earsFacade.portDRProperty());
    }

    public void updateStatus() {
        // Shows the count of the most recently bound recovery port.
        setText(""+ triggerChannelsFor.get());
    }
}
