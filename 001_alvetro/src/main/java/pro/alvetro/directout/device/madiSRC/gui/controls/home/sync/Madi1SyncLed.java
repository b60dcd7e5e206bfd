/*
 * Read-only LED for the sync state of MADI input 1. It uses the same two status properties as the
 * lock LED but lights only on SYNC. NO_LOCK and LOCK both show gray, while SYNC shows green when
 * the frame type equals the 48K frame code and yellow otherwise. Both fields must be set by
 * linkToProperties before updateStatus runs.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.sync;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1SyncLed extends DefaultReadOnlyLed {

    private PropertyFX madi1InputSync;
    private PropertyFX madi1InputFrameType;

    public Madi1SyncLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 10);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madi1InputSync = virtualDeviceFX.getStatusProperty("madi1InputSync");
        madi1InputFrameType = virtualDeviceFX.getStatusProperty("madi1InputFrameType");
    }

    @Override
    public void updateStatus() {
        if(madi1InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
            // For example, a non-48K frame type with status LOCK gives gray here, while the lock
            // LED shows yellow.
            switch (MadiSRCData.LockSyncStatus.getFromCode((Integer)madi1InputSync.getValue())) {
                case NO_LOCK:
                case LOCK:
                    setGray();
                    break;
                case SYNC:
                    setGreen();
                    break;
            }
        } else {
            switch (MadiSRCData.LockSyncStatus.getFromCode((Integer) madi1InputSync.getValue())) {
                case NO_LOCK:
                case LOCK:
                    setGray();
                    break;
                case SYNC:
                    setYellow();
                    break;
            }
        }
    }

}
