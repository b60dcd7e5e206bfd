/*
 * Folds the states of the two internal clock-source LEDs into one lock-sync status. setup
 * allocates a two-slot array. linkToProperties fills the array with the status properties of newly
 * built INT_44_1 and INT_48 LEDs, and updateStatus ranks their statuses. setup must run before
 * linkToProperties, because linkToProperties writes into the array that setup creates.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.clock;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3InternalTotalStatusLed extends DefaultLockSyncLed
{
    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] internals;

    public Andiamo3InternalTotalStatusLed(VirtualDeviceFX virtualDevice, double radius)
    {
        super(virtualDevice, radius);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDevice)
    {
        final int nInt = 2; // INT44.1 and INT48 only
        // Java forbids creating an array of a generic type, so a raw ObjectProperty array is
        // created and assigned to the typed field.
        internals = new ObjectProperty[nInt];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice)
    {
        // These LEDs are built only to borrow their status properties. The radius of 1.0 is a
        // construction argument, and the LEDs themselves are not kept.
        internals[0] = new Andiamo3Int441StatusLed(virtualDevice, 1.0).statusProperty();
        internals[1] = new Andiamo3Int48StatusLed(virtualDevice, 1.0).statusProperty();
    }

    @Override
    public void updateStatus()
    {
        // Go searching in each of the internal clock status leds.
        boolean master = false;
        boolean sync = false;
        boolean lock = false;
        boolean no_lock = false;
        for (ObjectProperty<LockSyncStatus> s : internals)
        {
            LockSyncStatus status = s.get();
            // Any status other than the four listed, such as INVISIBLE, sets no flag.
            switch (status)
            {
                case NO_LOCK: no_lock = true; break;
                case LOCK: lock = true; break;
                case SYNC: sync = true; break;
                case MASTER: master = true; break;
            }
        }

        // Based on the results of the above status search, we set the lock-sync status.
        if (master)
        {
            // The order of priority is MASTER, SYNC, LOCK, then NO_LOCK. For example, INVISIBLE
            // with MASTER gives MASTER, while two INVISIBLE statuses set no flag and fall through
            // to DISABLED.
            setStatus(LockSyncStatus.MASTER);
        }
        else
        if (sync)
        {
            setStatus(LockSyncStatus.SYNC);
        }
        else
        if (lock)
        {
            setStatus(LockSyncStatus.LOCK);
        }
        else
        if (no_lock)
        {
            setStatus(LockSyncStatus.NO_LOCK);
        }
        else
        {
            setStatus(LockSyncStatus.DISABLED);
        }
    }
}
