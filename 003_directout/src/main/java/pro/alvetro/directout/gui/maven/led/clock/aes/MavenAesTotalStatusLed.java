/*
 * Shows one summary sync state across all hardware slots of the device. setup sizes the array from
 * the device's slot count, and linkToProperties creates a MavenAesSlotStatusLed for each slot and
 * keeps its status property. updateStatus reduces the slot states to one, in the priority order
 * MASTER, SYNC, LOCK, NO_LOCK, then DISABLED. setup must run before linkToProperties, which loops
 * over the array that setup allocates.
 */
package pro.alvetro.directout.gui.maven.led.clock.aes;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAesTotalStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_INDEX = "slotIdx";

    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] slots;

    public MavenAesTotalStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        int NUM_SLOTS = constants.SLOTs();
        // One entry per slot the device reports. A count of zero leaves the array empty, so
        // updateStatus sets no flags and shows DISABLED.
        slots = new ObjectProperty[NUM_SLOTS];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        for (int slotIdx = 0; slotIdx < slots.length; slotIdx++) {
            // These slot LEDs are not added anywhere in this class; they only derive each slot's
            // state from its pairs.
            MavenAesSlotStatusLed led = new MavenAesSlotStatusLed(virtualDeviceFX, 1, slotIdx);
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
            LockSyncStatus currentSyncStatus = slot.get();
            // A slot reporting NO_LOCK_MASTER matches no case here, so it sets no flag and counts
            // like a DISABLED slot.
            switch (currentSyncStatus) {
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
                default:
                    // not handled
                    break;
            }
        }
        // One MASTER slot outweighs every other state. For example, slots [LOCK, SYNC, NO_LOCK]
        // give SYNC, and [NO_LOCK, LOCK] give LOCK.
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
