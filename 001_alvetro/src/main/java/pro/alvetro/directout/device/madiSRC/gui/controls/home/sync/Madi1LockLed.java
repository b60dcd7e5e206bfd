/*
 * Read-only LED for the lock state of MADI input 1, driven by two status properties that
 * linkToProperties must fill before updateStatus runs check. NO_LOCK shows gray. LOCK or SYNC
 * lights it green when the frame type equals the 48K frame code, and yellow otherwise.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.sync;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1LockLed extends DefaultReadOnlyLed {

    private PropertyFX madi1InputSync;
    private PropertyFX madi1InputFrameType;

    public Madi1LockLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 10);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madi1InputSync = virtualDeviceFX.getStatusProperty("madi1InputSync");
        madi1InputFrameType = virtualDeviceFX.getStatusProperty("madi1InputFrameType");
    }

    @Override
    public void updateStatus() {
        check();
    }

    private void check() {
        // The property value is compared to the code with equals, so a value of a different boxed
        // type never matches and takes the yellow branch.
        if (madi1InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
            // The sync value must be an Integer for the cast to succeed. For example, a 48K frame
            // type with status LOCK gives green.
            switch (MadiSRCData.LockSyncStatus.getFromCode((Integer) madi1InputSync.getValue())) {
                case NO_LOCK:
                    setGray();
                    break;
                case LOCK:
                case SYNC:
                    setGreen();
                    break;
            }
        } else {
            switch (MadiSRCData.LockSyncStatus.getFromCode((Integer) madi1InputSync.getValue())) {
                case NO_LOCK:
                    setGray();
                    break;
                case LOCK:
                case SYNC:
                    setYellow();
                    break;
            }
        }
    }

}
