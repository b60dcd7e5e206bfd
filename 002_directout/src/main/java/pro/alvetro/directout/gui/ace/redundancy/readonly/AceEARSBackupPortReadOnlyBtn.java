/*
 * A 115x25 read-only button whose text is the description of the port value held by the EARS
 * facade of its own port. The constructor stores the port as the "port" control parameter, and
 * setup() reads it back into myPort. linkToProperties() uses myPort to find the facade and keep
 * its port property, and updateStatus() turns the property's current value into text. The calls
 * must therefore run in the order setup(), then linkToProperties(), then updateStatus().
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSBackupPortReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    /**
     * Marked listenable. It stays null until linkToProperties() assigns the facade's port
     * property.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.EARSPortEnum> port;

    private AceData.EARSPortEnum myPort;


    public AceEARSBackupPortReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
                                        final AceData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Ready to use parameters
        myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 115, 25);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        // The button's own port only selects which facade to read. The value shown is whatever
        // port that facade holds, which can differ from myPort.
        port = earsFacade.portProperty();
    }

    public void updateStatus() {
        // Changing text
        AceData.EARSPortEnum backup = port.get();
        // Needs linkToProperties() to have run and the property to hold a non-null port. Otherwise
        // this line throws a NullPointerException.
        setText(backup.getDescription1());
    }
}
