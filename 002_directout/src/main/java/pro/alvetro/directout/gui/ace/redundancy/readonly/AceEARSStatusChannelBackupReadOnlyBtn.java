/*
 * A 36x25 read-only button showing the trigger-channel count for whichever port the EARS facade of
 * its own port currently names. linkToProperties() binds a local object wrapper to that facade's
 * port property. On every change, the wrapper's invalidated() hook decides whether the named port
 * is a half port, asks the port manager for the matching count property and rebinds
 * triggerChannelsFor to it. updateStatus() writes the current count as text, so setup() and then
 * linkToProperties() must run before it.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSStatusChannelBackupReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";

    @DefaultListenable
    private ReadOnlyIntegerWrapper triggerChannelsFor;

    /**
     * Mirrors the facade's port property. Its invalidated() override is what moves
     * triggerChannelsFor to the right count.
     */
    private ReadOnlyObjectWrapper<AceData.EARSPortEnum> backupPort;

    private AceData.EARSPortEnum myPort;


    public AceEARSStatusChannelBackupReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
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

        // Created before backupPort is bound, because that binding runs the hook at once and the
        // hook unbinds and rebinds this field.
        triggerChannelsFor = new ReadOnlyIntegerWrapper();

        backupPort = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Drops the link to the previous port's count before binding to the new one.
                AceEARSStatusChannelBackupReadOnlyBtn.this.triggerChannelsFor.unbind();
                AceData.EARSPortEnum newBackupPort = get();

                boolean backupIsHalfPort = false;
                // A half port is only possible when the named port differs from this button's
                // port. For example, own port A naming B counts B as half if B's facade in turn
                // names B, while A naming itself stays false.
                if (!Objects.equals(AceEARSStatusChannelBackupReadOnlyBtn.this.myPort, newBackupPort)) {
                    AceEARSFacade backupFacade = theFacade.getEARSFacade(newBackupPort);
                    AceData.EARSPortEnum backupOfBackup = backupFacade.getPort();
                    if (Objects.equals(newBackupPort, backupOfBackup)) {
                        backupIsHalfPort = true;
                    }
                }

                AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
                // The count property comes from the port manager and depends on both the named
                // port and the half-port flag worked out above.
                ReadOnlyIntegerProperty triggerChannels = portManagerFacade.getTriggerChannelsFor(newBackupPort,
                        backupIsHalfPort);
                triggerChannelsFor.bind(triggerChannels);
            }
        };
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        // Binding marks the wrapper invalid and runs invalidated() for the initial value. This
        // binds triggerChannelsFor straight away, so updateStatus() has a count to read.
        backupPort.bind(earsFacade.portProperty());
    }

    public void updateStatus() {
        // Shows the bound count as decimal text, so 32 becomes "32".
        setText("" + triggerChannelsFor.get());
    }
}
