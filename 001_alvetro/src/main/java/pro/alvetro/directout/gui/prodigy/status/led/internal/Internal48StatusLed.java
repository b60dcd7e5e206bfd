/*
 * Shows the INT_48 source as master when the device's "syncSource" status equals that constant's
 * code, and hides the LED otherwise. It takes no parameters and reads only that one property.
 */
package pro.alvetro.directout.gui.prodigy.status.led.internal;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Internal48StatusLed extends DefaultLockSyncLed {

    private PropertyFX syncSource;

    public Internal48StatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[]{});
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
    }

    @Override
    public void updateStatus() {
        // equals is called on the stored value, so the property must hold a non-null value. When
        // another source is selected the LED is set to INVISIBLE rather than DISABLED.
        if (syncSource.getValue().equals(ProdigyData.SyncSource.INT_48.getCode())) {
            this.setStatus(LockSyncStatus.MASTER);
        } else {
            this.setStatus(LockSyncStatus.INVISIBLE);
        }
    }
}
