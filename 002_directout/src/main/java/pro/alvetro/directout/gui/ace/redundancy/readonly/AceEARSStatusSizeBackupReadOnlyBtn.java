/*
 * A 36x25 read-only button showing the number of valid channels for whichever port the EARS facade
 * of its own port currently names. linkToProperties() looks up the port manager once, then binds a
 * local object wrapper to the facade's port property. Each change runs invalidated(), which
 * unbinds validChannelsFor and binds it to the manager's valid-channel count for the new port. No
 * half-port test is made here, unlike the trigger-count buttons. updateStatus() copies the count
 * into the text.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSStatusSizeBackupReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    @DefaultListenable
    private ReadOnlyIntegerWrapper validChannelsFor;

    /**
     * Follows the facade's port property, and its hook moves validChannelsFor to the matching
     * count.
     */
    private ReadOnlyObjectWrapper<AceData.EARSPortEnum> backupPort;

    private AceData.EARSPortEnum myPort;


    public AceEARSStatusSizeBackupReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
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
        // Looked up once, outside the hook, and captured by the anonymous wrapper for every later
        // rebind.
        AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();

        // Created before backupPort is bound, because binding that wrapper runs the hook at once
        // and the hook rebinds this field.
        validChannelsFor = new ReadOnlyIntegerWrapper();

        backupPort = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Drops the link to the previous port's count before the new binding.
                AceEARSStatusSizeBackupReadOnlyBtn.this.validChannelsFor.unbind();
                AceData.EARSPortEnum newBackupPort = get();

                ReadOnlyIntegerProperty validChannels = portManagerFacade.getValidChannelsFor(newBackupPort);
                validChannelsFor.bind(validChannels);
            }
        };
        // Binding sets the first port value and runs invalidated() once, so validChannelsFor is
        // bound before updateStatus() first reads it.
        backupPort.bind(theFacade.getEARSFacade(myPort).portProperty());
    }

    public void updateStatus() {
        // Shows the valid-channel count as decimal text, so 8 becomes "8".
        setText("" + validChannelsFor.get());
    }
}
