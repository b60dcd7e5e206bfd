/*
 * Colours an LED from the MADI2 input's lock-state and frame-type status properties plus the
 * syncSource setting, using check, which updateStatus calls. With a frame type equal to the
 * FRAME_48K code, NO_LOCK is gray and LOCK is green. SYNC is blue when MADI2 is the selected
 * source and green when it is not. Any other frame type follows the same pattern with yellow in
 * place of green.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.status;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2Status extends DefaultReadOnlyLed {
    private PropertyFX madi2InputSync;
    private PropertyFX madi2InputFrameType;
    private PropertyFX syncSource;

    public Madi2Status(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, 11);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madi2InputSync = virtualDevice.getStatusProperty("madi2InputSync");
        madi2InputFrameType = virtualDevice.getStatusProperty("madi2InputFrameType");
        syncSource = virtualDevice.getProperty("syncSource");
    }

    @Override
    public void updateStatus() {
        check();
    }

    private void check() {
        // The equals check on boxed values means the frame type must box to the same type as the
        // code to count as 48K.
        if (madi2InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
            switch (MadiSRCData.LockSyncStatus.getFromCode((int) madi2InputSync.getValue())) {
                case NO_LOCK:
                    setGray();
                    break;
                case LOCK:
                    setGreen();
                    // LOCK stops here, so an input that is locked but not synced shows green even
                    // when MADI2 is the selected source.
                    break;
                case SYNC:
                    if (syncSource.getValue().equals(MadiSRCData.SyncSource.MADI2.getCode())) {
                        setBlue();
                    } else {
                        setGreen();
                    }
                    break;
                // Any other lock constant calls no setter, leaving the LED at its previous colour.
                default:
                    break;
            }
        } else {
            switch (MadiSRCData.LockSyncStatus.getFromCode((int) madi2InputSync.getValue())) {
                case NO_LOCK:
                    setGray();
                    break;
                case LOCK:
                    setYellow();
                    break;
                // Example: a non-48K frame in SYNC state with syncSource MADI2 shows blue; with
                // any other source it shows yellow.
                case SYNC:
                    if (syncSource.getValue().equals(MadiSRCData.SyncSource.MADI2.getCode())) {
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
