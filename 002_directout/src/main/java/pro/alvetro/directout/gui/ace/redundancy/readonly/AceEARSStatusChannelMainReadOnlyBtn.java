/*
 * A 36x25 read-only button showing the trigger-channel count that the EARS port manager reports
 * for this button's own port. setup() reads the port from the "port" parameter, and
 * linkToProperties() fetches the count property once. updateStatus() copies the property's current
 * value into the text. linkToProperties() relies on setup() having set myPort, and updateStatus()
 * relies on the property having been fetched.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSStatusChannelMainReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    @DefaultListenable
    private ReadOnlyIntegerProperty triggerChannelsFor;

    private AceData.EARSPortEnum myPort;


    public AceEARSStatusChannelMainReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
                                               final AceData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Ready to use parameters
        myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 36, 25);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Uses the one-argument lookup for myPort itself, with no half-port flag and without
        // following the facade to another port as the backup and recovery buttons do.
        triggerChannelsFor = theFacade.getEarsPortManagerFacade().getTriggerChannelsFor(myPort);

    }

    public void updateStatus() {
        // Text is only refreshed when updateStatus() is called, since nothing is bound to
        // textProperty here.
        setText("" + triggerChannelsFor.get());

    }
}
