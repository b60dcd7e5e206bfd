/*
 * Finds a device by project id and recalls the snapshot at a stored list position on the JavaFX
 * thread. A missing device or position is logged and the action does nothing. The default name is
 * the snapshot's own name, or empty when the device or position is gone.
 */
package pro.alvetro.components.remote.actions;

import java.io.Serializable;
import java.util.List;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public record RecallDeviceSnapshot(long deviceProjectId, int snapshotPos) implements IRemoteControllerAction, Serializable {

    public void execute() {
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(deviceProjectId);
        if (virtualDeviceFX == null) {
            LogManager.getLogger().info("VirtualDeviceFX with projectID " + deviceProjectId + " not found, action will be ignored...");
            return;
        }

        try {
            SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
            // With non-compliant recall enabled on the service, the action returns without
            // selecting or recalling anything.
            if(snapshotService.isEnableNotCompliantRecall()) {
                return;
            }
            // A position past the end of the list throws here and is caught below, so nothing is
            // scheduled.
            SnapshotFX snapshotFX = virtualDeviceFX.getObservableSnapshotList().get(snapshotPos);

            // Selecting and then recalling both run later on the JavaFX application thread;
            // recallSnapshot takes no argument, so the select must come first.
            Platform.runLater(() -> {
                snapshotService.selectSnapshot(snapshotFX);
                snapshotService.recallSnapshot();
            });
        } catch (IndexOutOfBoundsException ignored) {
            LogManager.getLogger().info("there are no snapshots available at position " + snapshotPos);
        }
    }

    public String getDescription() {
        // The shown number is one-based, so snapshotPos 0 reads as "Snapshot #1".
        return "RecallDeviceSnapshot\nDevice ID: " + this.deviceProjectId + "\nSnapshot #" + (this.snapshotPos + 1);
    }

    @Override
    public String getDefaultName() {
        ProjectFX projectFX = ProjectFX.getInstance();
        VirtualDeviceFX virtualDevice = projectFX.getVirtualDeviceFXFromProjectId(this.deviceProjectId);
        if(virtualDevice == null){
            return "";
        }
        List<SnapshotFX> snapshotList = virtualDevice.getObservableSnapshotList();
        // A position past the end gives an empty name, which
        // RemoteControllerActionWrapper.setDefaultName replaces with "Function N".
        if(this.snapshotPos >= snapshotList.size()) {
            return "";
        }

        SnapshotFX snapshotFX = snapshotList.get(this.snapshotPos);
        return snapshotFX.getName();
    }
}
