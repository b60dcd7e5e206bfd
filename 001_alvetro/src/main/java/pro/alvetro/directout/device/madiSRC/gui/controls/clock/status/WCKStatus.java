/*
 * Colours an LED from the wckSync and wckFS status properties plus the syncSource setting. NO_LOCK
 * is gray. LOCK or SYNC is blue when WCK is the selected source, and otherwise the colour encodes
 * the wckFS rate: FS_1 green, FS_2 yellow, FS_4 white.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.status;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WCKStatus extends DefaultReadOnlyLed {
    private PropertyFX wckSync;
    private PropertyFX wckFS;
    private PropertyFX syncSource;

    public WCKStatus(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, 11);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        wckSync = virtualDevice.getStatusProperty("wckSync");
        wckFS = virtualDevice.getStatusProperty("wckFS");
        syncSource = virtualDevice.getProperty("syncSource");
    }

    @Override
    public void updateStatus() {
        // wckSync must hold an Integer for the cast. Lock constants other than the three listed
        // match no case and leave the LED unchanged.
        switch (MadiSRCData.LockSyncStatus.getFromCode((int)wckSync.getValue())) {
            case NO_LOCK:
                setGray();
                break;
            case LOCK:
            case SYNC:
                if (syncSource.getValue().equals(MadiSRCData.SyncSource.WCK.getCode())) {
                    setBlue();
                } else {
                    // The rate is read only when WCK is not the selected source. Example: wckSync
                    // LOCK, syncSource MADI1 and a wckFS that maps to FS_2 give yellow.
                    switch (MadiSRCData.Rate.getFromCode((int)wckFS.getValue())) {
                        case FS_1:
                            setGreen();
                            break;
                        case FS_2:
                            setYellow();
                            break;
                        case FS_4:
                            setWhite();
                            break;
                        // Any other rate constant skips every setter, so the LED keeps its
                        // previous colour.
                        default:
                            break;
                    }
                }
                break;
        }
    }

}
