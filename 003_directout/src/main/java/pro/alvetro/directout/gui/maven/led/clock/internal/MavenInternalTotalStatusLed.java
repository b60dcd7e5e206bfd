/*
 * Merges the two internal clock sources into one LED by reading the status of an INT_44_1 and an
 * INT_48 internal status LED. setup allocates a two-slot array. linkToProperties fills it with the
 * status properties of newly built child LEDs. updateStatus folds both statuses into one by
 * priority. setup has to run before linkToProperties, because linkToProperties writes into that
 * array.
 */
package pro.alvetro.directout.gui.maven.led.clock.internal;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInternalTotalStatusLed extends DefaultLockSyncLed {
    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] internals;

    public MavenInternalTotalStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        internals = new ObjectProperty[2];
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        // The child LEDs get radius 1 and are never placed by this class; only their status
        // properties are kept.
        internals[0] = new MavenInternal441StatusLed(virtualDeviceFX, 1).statusProperty();
        internals[1] = new MavenInternal48StatusLed(virtualDeviceFX, 1).statusProperty();
    }

    @Override
    public void updateStatus() {
        boolean master = false;
        boolean sync = false;
        boolean lock = false;
        boolean no_lock = false;

        // Statuses other than the four listed, such as INVISIBLE, set no flag. For example,
        // INVISIBLE plus MASTER gives MASTER, and two INVISIBLE give DISABLED.
        for (ObjectProperty<LockSyncStatus> internal : internals) {
            switch (internal.get()) {
                case NO_LOCK -> no_lock = true;
                case LOCK -> lock = true;
                case SYNC -> sync = true;
                case MASTER -> master = true;
            }
        }

        // Priority runs MASTER, SYNC, LOCK, NO_LOCK, so the strongest state of either internal
        // source decides the result.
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
