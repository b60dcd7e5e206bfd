/*
 * Shows the lock-sync state of the network input. linkToProperties binds three properties: the
 * clock facade's current source, the network facade's sync status, and the module type of slot 6.
 * updateStatus shows DISABLED when that slot is empty. Otherwise it maps NO_LOCK and LOCK
 * directly, and maps SYNC to MASTER or SYNC depending on whether NETWORK is the current clock
 * source.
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

public class Andiamo3NetworkStatusLed extends DefaultLockSyncLed
{
    /**
     * Fixed to NETWORK in linkToProperties and compared only when the sync status is SYNC.
     */
    private Andiamo3Data.SyncSource mySource;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncSource> syncSource;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncStatus> syncStatus;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ModuleType> moduleTYpe;

    public Andiamo3NetworkStatusLed(VirtualDeviceFX virtualDevice, double radius)
    {
        super(virtualDevice, radius);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDevice)
    {
        mySource = Andiamo3Data.SyncSource.NETWORK;
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDevice);
        syncSource = facade.getClockFacade().sourceProperty();
        syncStatus = facade.getNetworkFacade().syncStatusProperty();
        // Unlike the MADI LED, neither the facade nor the module slot is indexed; slot 6 is fixed.
        moduleTYpe = facade.getModuleTypeFacade(6).moduleTypeStatusProperty();
    }

    @Override
    public void updateStatus()
    {
        Andiamo3Data.ModuleType type = moduleTYpe.get();
        // If the connector does not have a module delivering a network signal, the led is set to disabled.
        if (Objects.equals(type, Andiamo3Data.ModuleType.EMPTY))
        {
            // Returning early means the sync status is not read for an empty slot.
            setStatus(LockSyncStatus.DISABLED);
            return;
        }
        // Network module is present
        Andiamo3Data.SyncStatus ss = syncStatus.get();
        // The switch has no default, so a status not listed below leaves the LED status unchanged.
        switch (ss)
        {
            case NO_LOCK: setStatus(LockSyncStatus.NO_LOCK); break;
            case LOCK: setStatus(LockSyncStatus.LOCK); break;
            case SYNC:
                Andiamo3Data.SyncSource theSource = syncSource.get();
                // If another source is current while the network reports SYNC, the LED shows SYNC
                // rather than MASTER.
                if (Objects.equals(theSource, mySource)) // We are listening to network and we are the current sync source.
                {
                    setStatus(LockSyncStatus.MASTER);
                    break;
                }
                // We are listening to network but we are not the current sync source.
                setStatus(LockSyncStatus.SYNC);
                break;
        }
    }
}
