/*
 * Shows the MADI1 input's clock state as an LED colour by combining its lock-state and frame-type
 * status properties with the syncSource setting. updateStatus delegates to check, which branches
 * first on whether the frame type equals the FRAME_48K code and then on the lock state. NO_LOCK
 * gives gray. In the other states, blue means MADI1 is the selected source, and green (48K frame)
 * or yellow (any other frame) means it is not. With a non-48K frame, LOCK stays yellow even when
 * MADI1 is selected.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.status;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1Status extends DefaultReadOnlyLed {
    private PropertyFX madi1InputSync;
    private PropertyFX madi1InputFrameType;
    private PropertyFX syncSource;

    public Madi1Status(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, 11);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madi1InputSync = virtualDevice.getStatusProperty("madi1InputSync");
        madi1InputFrameType = virtualDevice.getStatusProperty("madi1InputFrameType");
        syncSource = virtualDevice.getProperty("syncSource");
    }

    @Override
    public void updateStatus() {
        check();
    }

    private void check() {
        // equals compares boxed values, so the stored frame type must box to the same type as the
        // code for the 48K branch to be taken.
        if (madi1InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
            switch (MadiSRCData.LockSyncStatus.getFromCode((int)madi1InputSync.getValue())) {
                case NO_LOCK:
                    setGray();
                    break;
                case LOCK:
                    // Example: LOCK with syncSource set to MADI1 ends blue, because the check
                    // below overrides this green.
                    setGreen();
                    // falls through to the sync source check
                case SYNC:
                    if (syncSource.getValue().equals(MadiSRCData.SyncSource.MADI1.getCode())) {
                        setBlue();
                    } else {
                        setGreen();
                    }
                    break;
                // A lock constant outside the three handled states calls no setter, so the LED
                // keeps its previous colour.
                default:
                    break;
            }
        } else {
            switch (MadiSRCData.LockSyncStatus.getFromCode((int)madi1InputSync.getValue())) {
                case NO_LOCK:
                    setGray();
                    break;
                // Example: with a non-48K frame, LOCK and syncSource MADI1 give yellow, since only
                // SYNC reaches the source check in this branch.
                case LOCK:
                    setYellow();
                    break;
                case SYNC:
                    if (syncSource.getValue().equals(MadiSRCData.SyncSource.MADI1.getCode())) {
                        setBlue();
                    } else {
                        setYellow();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
