/*
 * Combines the two internal-source LEDs into one. setup allocates a two-element array, and
 * linkToProperties fills it with the status properties of an Internal441StatusLed and an
 * Internal48StatusLed. updateStatus ranks their states master, sync, lock, no-lock and shows the
 * highest one found.
 */
package pro.alvetro.directout.gui.prodigy.status.led.internal;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InternalTotalStatusLed extends DefaultLockSyncLed {

    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] internals;

    public InternalTotalStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[]{
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.internals = new ObjectProperty[2];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // Index 0 holds the INT_44_1 LED and index 1 the INT_48 LED. Both are built with radius 1,
        // and only their status properties are kept.
        internals[0] = new Internal441StatusLed(virtualDeviceFX, 1).statusProperty();
        internals[1] = new Internal48StatusLed(virtualDeviceFX, 1).statusProperty();

    }

    @Override
    public void updateStatus() {
        boolean sync = false, lock = false, no_lock = false, master = false;

        for (ObjectProperty<LockSyncStatus> internal : internals) {
            // Both children set only MASTER or INVISIBLE, and INVISIBLE matches no case, so with
            // their values only the master flag can be set.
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

        // Example: a syncSource equal to the INT_48 code makes child 1 MASTER, so this LED shows
        // MASTER. With neither source selected, both children are INVISIBLE and this LED shows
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
