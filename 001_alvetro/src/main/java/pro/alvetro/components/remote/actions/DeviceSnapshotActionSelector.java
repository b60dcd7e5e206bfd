/*
 * Offers the device's current snapshot as an assignable action, stored as the device project id
 * plus the snapshot's list position.
 */
package pro.alvetro.components.remote.actions;

import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DeviceSnapshotActionSelector extends RemoteControllerActionSelector{

    private final VirtualDeviceFX virtualDeviceFX;

    public DeviceSnapshotActionSelector(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    protected IRemoteControllerAction buildAction(int actionIdx) {
        long projectId = this.virtualDeviceFX.getProjectIdentifier();
        // The snapshot is read only when a slot is clicked, so the stored position follows the
        // selection at that moment.
        SnapshotFX snapshotFX = this.virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
        int position = snapshotFX.getPosition();

        return new RecallDeviceSnapshot(projectId, position);
    }
}
