/*
 * Drives a lock/sync LED from the device's video input sync status. linkToProperties must run
 * before updateStatus, because it fetches the videoSync and syncSource status properties.
 * updateStatus turns the sync code into an LED state and uses master variants when the device's
 * sync source is VIDEO.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoInStatusLed extends DefaultLockSyncLed {
    private PropertyFX videoSync;
    private PropertyFX syncSource;
    private ProdigyData.SyncSource source;

    public VideoInStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        source = ProdigyData.SyncSource.VIDEO;
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        videoSync = virtualDeviceFX.getStatusProperty("videoSync");
    }

    public void updateStatus() {
        // The sync code is read as Integer and mapped to a SyncStatus before the switch.
        Integer code = videoSync.getValue(Integer.class);
        switch (ProdigyData.SyncStatus.getFromCode(code)) {
            case NO_LOCK-> {
                // Calls equals on the raw syncSource value, so that value must be non-null; it
                // matches only an Integer equal to VIDEO's code.
                if (syncSource.getValue().equals(source.getCode())) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
            }
            // LOCK does not depend on the sync source and always shows plain LOCK.
            case LOCK -> setStatus(LockSyncStatus.LOCK);
            case SYNC -> {
                if (syncSource.getValue().equals(source.getCode())) {
                    setStatus(LockSyncStatus.MASTER);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
            }
        }
    }
}
