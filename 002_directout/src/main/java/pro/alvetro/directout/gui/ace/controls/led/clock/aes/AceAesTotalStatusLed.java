/*
 * Summarises the status LEDs of the first two hardware slots into one lock/sync LED. setup
 * allocates a two-element array, linkToProperties fills it with the status property of a newly
 * built slot status LED for each slot, and updateStatus reduces those statuses by priority.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.aes;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAesTotalStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_INDEX = "slotIdx";

    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] slots;

    public AceAesTotalStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[] {});
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        slots = new ObjectProperty[2];
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        for (int slotIdx = 0; slotIdx < slots.length; slotIdx++) {

            // Each slot LED is built with a radius of 1; only its status property is kept.
            AceAesSlotStatusLed led = new AceAesSlotStatusLed(virtualDeviceFX, 1, slotIdx);
            slots[slotIdx] = led.statusProperty();
        }
    }

    @Override
    public void updateStatus() {
        boolean master = false;
        boolean sync = false;
        boolean lock = false;
        boolean no_lock = false;

        for (ObjectProperty<LockSyncStatus> slot : slots) {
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
        // Priority runs MASTER, SYNC, LOCK, NO_LOCK. A slot showing SRC or any other status
        // outside the switch sets no flag, so slots reporting SRC and LOCK give LOCK, and two SRC
        // slots give DISABLED.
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
