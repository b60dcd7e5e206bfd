/*
 * Merges the statuses of two helper LEDs, one for 44.1 and one for 48, into a single LED. setup
 * creates a two-slot array, and linkToProperties builds the helpers and stores their status
 * properties in it. updateStatus shows the highest-ranked status found, in the order MASTER, SYNC,
 * LOCK, NO_LOCK, and falls back to DISABLED.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.internal;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInternalTotalStatusLed extends DefaultLockSyncLed {

    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] internals;

    public AceInternalTotalStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // One slot per internal source; setup must run before linkToProperties, which writes index
        // 0 for 44.1 and index 1 for 48.
        internals = new ObjectProperty[2];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The helpers are built only for their status properties, so their radius of 1 has no
        // visible effect here.
        AceInternal441StatusLed internal_441 = new AceInternal441StatusLed(virtualDeviceFX, 1D);
        AceInternal48StatusLed internal_48 = new AceInternal48StatusLed(virtualDeviceFX, 1D);

        internals[0] = internal_441.statusProperty();
        internals[1] = internal_48.statusProperty();
    }

    @Override
    public void updateStatus() {
        boolean master = false;
        boolean sync = false;
        boolean lock = false;
        boolean no_lock = false;
        for (ObjectProperty<LockSyncStatus> internal : internals) {
            // Statuses without a case, such as INVISIBLE, set no flag.
            switch (internal.get()) {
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
        // Example: if 48 is MASTER and 44.1 is INVISIBLE, master is set and the LED shows MASTER;
        // if both are INVISIBLE, no flag is set and the LED shows DISABLED.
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
