/*
 * Drives a lock/sync LED from the device's LTC sync status. linkToProperties must run before
 * updateStatus, because it fetches the ltcSync and syncSource status properties. updateStatus maps
 * the sync code to an LED state and shows master variants when the device's current sync source is
 * LTC.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCStatusLed extends DefaultLockSyncLed {
    private PropertyFX ltcSync;
    private PropertyFX syncSource;
    private ProdigyData.SyncSource source;

    public LTCStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        source = ProdigyData.SyncSource.LTC;
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        ltcSync = virtualDeviceFX.getStatusProperty("ltcSync");
    }

    public void updateStatus() {
        Integer code = ltcSync.getValue(Integer.class);
        // The source code is an int, so comparing it with the raw syncSource value boxes it to
        // Integer.
        int sourceCode = this.source.getCode();
        Object sourceValue = this.syncSource.getValue();
        switch (ProdigyData.SyncStatus.getFromCode(code)) {
            case NO_LOCK-> {
                // Objects.equals tolerates a null syncSource value, which simply counts as "not
                // master"; a value of another type also never matches.
                if (Objects.equals(sourceValue, sourceCode)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
            }
            // LOCK ignores the sync source and always shows plain LOCK.
            case LOCK -> setStatus(LockSyncStatus.LOCK);
            case SYNC -> {
                if (Objects.equals(sourceValue, sourceCode)) {
                    setStatus(LockSyncStatus.MASTER);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
            }
        }
    }
}
