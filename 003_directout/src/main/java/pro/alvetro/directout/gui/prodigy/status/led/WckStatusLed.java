/*
 * Drives a lock/sync LED for one numbered word clock input, chosen by the wckNumber given at
 * construction, with the same master logic as the video input LED. The number is stored as a
 * control parameter and read back in linkToProperties to pick the status property and the matching
 * SyncSource constant. updateStatus then maps that input's sync code to an LED state.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WckStatusLed extends DefaultLockSyncLed {
    private PropertyFX wckSync;
    private PropertyFX syncSource;
    private ProdigyData.SyncSource source;

    public WckStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int wckNumber) {
        // The number travels as a control parameter, so linkToProperties can read it back through
        // getParameters().
        super(virtualDeviceFX, radius,
                new DefaultControlParameter("wckNumber", wckNumber));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int wckNumber = (int)getParameters().get("wckNumber");
        // For wckNumber 2 this resolves WCK2 and, below, the status property wck2Sync. A number
        // with no matching constant makes valueOf throw IllegalArgumentException.
        source = ProdigyData.SyncSource.valueOf("WCK" + wckNumber);

        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        wckSync = virtualDeviceFX.getStatusProperty("wck" + wckNumber + "Sync");
    }

    @Override
    public void updateStatus() {
        Integer code = wckSync.getValue(Integer.class);

        switch (ASMData.SyncStatus.getFromCode(code)) {
            case NO_LOCK:
                // The master variant is chosen only when the device's selected sync source is this
                // word clock.
                if (syncSource.getValue().equals(source.getCode()))
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                else setStatus(LockSyncStatus.NO_LOCK);
                break;
            case LOCK:
                setStatus(LockSyncStatus.LOCK);
                break;
            case SYNC:
                if (syncSource.getValue().equals(source.getCode()))
                    setStatus(LockSyncStatus.MASTER);
                else setStatus(LockSyncStatus.SYNC);
                break;
        }
    }
}
