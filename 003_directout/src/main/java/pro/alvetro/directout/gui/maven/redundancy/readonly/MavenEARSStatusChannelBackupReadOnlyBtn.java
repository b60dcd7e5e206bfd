/*
 * Shows, on a small read-only button, how many trigger channels the port manager counts for the
 * backup port currently assigned to this button's port. setup reads the port. linkToProperties
 * binds an object wrapper to that port's backup port and, whenever it changes, rebinds an integer
 * wrapper to the manager's count for the new backup. updateStatus copies the count into the text.
 * setup must run before linkToProperties, and that before updateStatus, since each reads a field
 * the previous one fills.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenEarsPortManagerFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Button reflecting architecture element from its {@link MavenData#redundancyStatusData}.
 * Button shows number of trigger blocks in the channel.
 */
public class MavenEARSStatusChannelBackupReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";
    private MavenData.EARSPortEnum myPort;
    /**
     * Follows the backup port of myPort; its invalidated hook swaps the inner binding of
     * triggerChannelsFor.
     */
    private ReadOnlyObjectWrapper<MavenData.EARSPortEnum> backupPort;
    @DefaultListenable
    private ReadOnlyIntegerWrapper triggerChannelsFor;

    public MavenEARSStatusChannelBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        //Get the parameter of the button first
        this.myPort = (MavenData.EARSPortEnum) this.getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Created before the wrapper below, because the bind at the end of this method marks that
        // wrapper invalid and runs invalidated at once, which already unbinds and binds this
        // field.
        triggerChannelsFor = new ReadOnlyIntegerWrapper();
        backupPort = new ReadOnlyObjectWrapper<MavenData.EARSPortEnum>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                triggerChannelsFor.unbind();
                // Calling get also revalidates the wrapper, so the next change of the backup port
                // fires invalidated again.
                MavenData.EARSPortEnum newBackupPort = get();
                // The backup is a half port when its own port points back to itself
                boolean backupIsHalfPort = false;
                // When the backup is this button's own port, the lookup is skipped and the flag
                // stays false; otherwise a backup whose own facade reports it as its port passes
                // true.
                if (!Objects.equals(myPort, newBackupPort)) {
                    MavenEARSFacade backupFacade = theFacade.getEARSFacade(newBackupPort);
                    MavenData.EARSPortEnum backupOfBackup = backupFacade.getPort();
                    if (Objects.equals(newBackupPort, backupOfBackup)) {
                        backupIsHalfPort = true;
                    }
                }
                MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
                ReadOnlyIntegerProperty triggerChannels = portManagerFacade.getTriggerChannelsFor(newBackupPort, backupIsHalfPort);
                triggerChannelsFor.bind(triggerChannels);
            }
        };
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        backupPort.bind(earsFacade.portProperty());
    }

    public void updateStatus() {
        setText("" + triggerChannelsFor.get());
    }
}
