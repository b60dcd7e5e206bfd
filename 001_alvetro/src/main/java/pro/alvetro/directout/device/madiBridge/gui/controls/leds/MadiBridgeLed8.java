/*
 * LED that shows the lock or sync state read from the status property input8Sync, held in the
 * field input1Sync. linkToProperties must run before updateStatus reads it.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeLed8 extends DefaultReadOnlyLed {
    private PropertyFX input1Sync;

    public MadiBridgeLed8(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        input1Sync = virtualDeviceFX.getStatusProperty("input8Sync");
    }

    @Override
    public void updateStatus() {
        // The status value must be an Integer for the cast. LOCK blinks green, SYNC is steady
        // green and NO_LOCK is gray; a constant without a case here changes nothing.
        switch (MadiBridgeData.LockSyncStatus.getFromCode((Integer) input1Sync.getValue())) {
            case LOCK:
                setBlink(green);
                break;
            case NO_LOCK:
                setGray();
                break;
            case SYNC:
                setGreen();
                break;
        }
    }
}
