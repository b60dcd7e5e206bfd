/*
 * Drives a lock/sync LED for the video input from two device status values: the video sync code
 * and the selected sync source. linkToProperties looks both up and fixes the source to VIDEO, and
 * updateStatus then maps the sync code to an LED state. It uses the master variants when the
 * selected source is video.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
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

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Compared with the syncSource value in updateStatus to tell whether video is the device's
        // selected sync source.
        source = ProdigyData.SyncSource.VIDEO;
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        videoSync = virtualDeviceFX.getStatusProperty("videoSync");
    }

    @Override
    public void updateStatus() {
        Integer code = videoSync.getValue(Integer.class);

        // Relies on the fields set in linkToProperties. A SyncStatus value with no case below
        // leaves the LED state unchanged.
        switch (ASMData.SyncStatus.getFromCode(code)) {
            case NO_LOCK:
                if (syncSource.getValue().equals(source.getCode()))
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                else setStatus(LockSyncStatus.NO_LOCK);
                break;
            case LOCK:
                setStatus(LockSyncStatus.LOCK);
                break;
            case SYNC:
                if (syncSource.getValue().equals(source.getCode()))
                    setStatus(LockSyncStatus.MASTER);
                else setStatus(LockSyncStatus.SYNC);
                break;
        }
    }
}
