/*
 * Drives a lock/sync LED for one word-clock input, selected by the wckNumber parameter handed to
 * the base class. linkToProperties turns that number into a SyncSource constant and looks up two
 * device status properties: the shared "syncSource" and this input's own "wck<N>Sync".
 * updateStatus then reads the input's sync code, picks the LED state, and marks it as master when
 * the device's selected sync source is this input.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WckStatusLed extends DefaultLockSyncLed {

    private PropertyFX wckSync;
    private PropertyFX syncSource;

    private ProdigyData.SyncSource source;

    public WckStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int wckNumber) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[]{
                new DefaultControlParameter("wckNumber", wckNumber)
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int wckNumber = (int) getParameters().get("wckNumber");

        // For wckNumber 2 this looks up the constant named WCK2 and the property "wck2Sync";
        // Enum.valueOf throws IllegalArgumentException when no constant has the built name.
        this.source = ProdigyData.SyncSource.valueOf("WCK" + wckNumber);
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        wckSync = virtualDeviceFX.getStatusProperty("wck" + wckNumber + "Sync");
    }

    @Override
    public void updateStatus() {
        Integer code = wckSync.getValue(Integer.class);

        // NO_LOCK and SYNC each split on whether this input is the selected source, while LOCK
        // does not.
        switch (ProdigyData.SyncStatus.getFromCode(code)) {
            case NO_LOCK:
                if (syncSource.getValue().equals(source.getCode())) {
                    this.setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    this.setStatus(LockSyncStatus.NO_LOCK);
                }

                break;

            case LOCK:
                this.setStatus(LockSyncStatus.LOCK);
                break;

            case SYNC:
                if (syncSource.getValue().equals(source.getCode())) {
                    this.setStatus(LockSyncStatus.MASTER);
                } else {
                    this.setStatus(LockSyncStatus.SYNC);
                }
                break;

        }
    }
}
