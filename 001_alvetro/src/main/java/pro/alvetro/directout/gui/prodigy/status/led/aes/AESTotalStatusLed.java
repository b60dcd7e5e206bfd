/*
 * Sums up every I/O slot as one LED. The slot count comes from the slotsNumber parameter. setup
 * sizes the array from it and must run before linkToProperties, which fills the array with the
 * status property of one AESSlotStatusLed per slot, numbered from 1. updateStatus ranks the slot
 * states master, sync, lock, no-lock and shows the highest one found.
 */
package pro.alvetro.directout.gui.prodigy.status.led.aes;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESTotalStatusLed extends DefaultLockSyncLed {

    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] slots;

    public AESTotalStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int IOSlotsNumber) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[]{
                new DefaultControlParameter("slotsNumber", IOSlotsNumber)
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        int slotsNumber = (int) getParameters().get("slotsNumber");
        this.slots = new ObjectProperty[slotsNumber];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        for (int i = 1; i <= slots.length; i++) {
            // Each child slot LED is built with radius 1, and only its status property is kept.
            slots[i - 1] = new AESSlotStatusLed(virtualDeviceFX, 1, i).statusProperty();
        }
    }

    @Override
    public void updateStatus() {
        boolean sync = false, lock = false, no_lock = false, master = false;

        for (ObjectProperty<LockSyncStatus> slot : slots) {
            // NO_LOCK_MASTER and DISABLED match no case here, so a slot in either state sets no
            // flag.
            switch (slot.get()) {
                case NO_LOCK:
                    no_lock = true;
                    break;
                case LOCK:
                    lock = true;
                    break;
                case SYNC:
                    sync = true;
                    break;
                case MASTER:
                    master = true;
                    break;
            }
        }

        // Example: slots LOCK, SYNC, DISABLED give SYNC. If no slot sets a flag, the LED shows
        // DISABLED.
        if (master) {
            setStatus(LockSyncStatus.MASTER);
        } else if (sync) {
            setStatus(LockSyncStatus.SYNC);
        } else if (lock) {
            setStatus(LockSyncStatus.LOCK);
        } else if (no_lock) {
            setStatus(LockSyncStatus.NO_LOCK);
        } else {
            setStatus(LockSyncStatus.DISABLED);
        }

    }

}
