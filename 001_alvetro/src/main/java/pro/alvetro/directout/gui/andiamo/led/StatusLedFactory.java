/*
 * Returns a different sync-lock status LED class for each group number from 0 to 3, each built
 * from the given device.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class StatusLedFactory {

    public  static ReadOnlyLed getLed(VirtualDeviceFX virtualDeviceFX, int numberOfGroup) {
        switch (numberOfGroup) {
            case 0:
                return new InternalSyncLockStatus(virtualDeviceFX);
            case 1:
                return new AESCompleteSyncLockStatus(virtualDeviceFX);
            case 2:
                return new WCKSyncLockStatus(virtualDeviceFX);
            case 3:
                return new MADISyncLockStatus(virtualDeviceFX);
        }
        // Any other group number gets a plain ReadOnlyLed of size 11 that is not tied to any
        // device property.
        return new ReadOnlyLed(11);
    }
}
