/*
 * Shows the lock-sync state of the WCK input. linkToProperties fixes the compared source to WCK1
 * and binds the clock facade's current source and the WCK facade's sync status. updateStatus maps
 * NO_LOCK and LOCK directly, and maps SYNC to MASTER when WCK1 is the current source, otherwise to
 * SYNC. Unlike the MADI and network LEDs, it checks no module type, so it never sets DISABLED
 * itself.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3WckStatusLed extends DefaultLockSyncLed
{
    /**
     * Only WCK1 counts as this LED's source when it decides between MASTER and SYNC.
     */
    private Andiamo3Data.SyncSource mySource;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncSource> syncSource;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncStatus> syncStatus;

    public Andiamo3WckStatusLed(VirtualDeviceFX virtualDevice, double radius)
    {
        super(virtualDevice, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice)
    {
        mySource = Andiamo3Data.SyncSource.WCK1;
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDevice);
        syncSource = facade.getClockFacade().sourceProperty();
        syncStatus = facade.getWckFacade().syncStatusProperty();
    }

    @Override
    public void updateStatus()
    {
        // The WCK is contributing
        Andiamo3Data.SyncStatus ss = syncStatus.get();
        // The switch has no default, so a status not listed below leaves the LED status as it was.
        switch (ss)
        {
            case NO_LOCK: setStatus(LockSyncStatus.NO_LOCK); break;
            case LOCK: setStatus(LockSyncStatus.LOCK); break;
            case SYNC:
                Andiamo3Data.SyncSource theSource = syncSource.get();
                // Objects.equals tolerates a null current source, which yields SYNC.
                if (Objects.equals(theSource, mySource)) // We are listening to a WCK and we are the current sync source.
                {
                    setStatus(LockSyncStatus.MASTER);
                    break;
                }
                // We are listening to a WCK but we are not the current sync source.
                setStatus(LockSyncStatus.SYNC);
                break;
        }
    }
}
