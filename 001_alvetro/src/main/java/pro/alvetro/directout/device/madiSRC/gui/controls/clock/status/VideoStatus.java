/*
 * Colours an LED from the videoSync status property and the syncSource setting. It shows gray when
 * there is no lock. For LOCK or SYNC it shows blue if the selected source is either video clock,
 * VIDEO_44k1 or VIDEO_48k, and green otherwise. No frame-type check applies here.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.status;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoStatus extends DefaultReadOnlyLed {
    private PropertyFX videoSync;
    private PropertyFX syncSource;

    public VideoStatus(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, 11);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        videoSync = virtualDevice.getStatusProperty("videoSync");
        syncSource = virtualDevice.getProperty("syncSource");
    }

    @Override
    public void updateStatus() {
        // videoSync must hold an Integer for the cast. A constant other than the three listed
        // matches no case and leaves the colour unchanged.
        switch (MadiSRCData.LockSyncStatus.getFromCode((int)videoSync.getValue())) {
            case NO_LOCK:
                setGray();
                break;
            case LOCK:
            case SYNC:
                // Both video codes count, because the rate part of the source does not affect this
                // LED. Example: SYNC with syncSource VIDEO_48k gives blue, and with WCK it gives
                // green.
                if (syncSource.getValue().equals(MadiSRCData.SyncSource.VIDEO_44k1.getCode())
                        || syncSource.getValue().equals(MadiSRCData.SyncSource.VIDEO_48k.getCode())) {
                    setBlue();
                } else {
                    setGreen();
                }
                break;
        }
    }

}
