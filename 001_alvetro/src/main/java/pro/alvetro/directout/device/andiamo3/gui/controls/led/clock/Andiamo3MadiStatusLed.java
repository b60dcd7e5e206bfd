/*
 * Shows the lock-sync state of one MADI port, selected by the idx parameter. linkToProperties
 * turns the index into that port's sync source and binds three properties: the clock facade's
 * current source, the MADI facade's sync status for that index, and the module type of the
 * matching slot. updateStatus checks the module first, then maps the sync status, and raises SYNC
 * to MASTER when this port is the current clock source.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiStatusLed extends DefaultLockSyncLed
{
    public static final String PARAMETER_IDX = "idx";
    /**
     * Derived from idx in linkToProperties and consulted only in the SYNC case.
     */
    private Andiamo3Data.SyncSource mySource;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncStatus> syncStatus;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ModuleType> moduleType;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncSource> syncSource;

    public Andiamo3MadiStatusLed(VirtualDeviceFX virtualDevice, double radius, int idx)
    {
        super(virtualDevice, radius, new DefaultControlParameter(PARAMETER_IDX, idx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice)
    {
        int madiIdx = (int) getParameters().get(PARAMETER_IDX);
        int madiBaseCode = Andiamo3Data.SyncSource.MADI1.getCode();
        // The code relies on MADI sources having consecutive codes starting at MADI1. For example,
        // idx 0 yields MADI1's code and idx 1 yields that code plus one.
        int sourceCode = madiBaseCode + madiIdx;
        mySource = Andiamo3Data.SyncSource.getFromCode(sourceCode);

        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDevice);
        syncSource = facade.getClockFacade().sourceProperty();
        syncStatus = facade.getMadiFacade(madiIdx).syncStatusProperty();
        // The module slot is the MADI index offset by 4, so idx 0 reads slot 4 and idx 1 reads
        // slot 5.
        moduleType = facade.getModuleTypeFacade(4 + madiIdx).moduleTypeStatusProperty();
    }

    @Override
    public void updateStatus()
    {
        Andiamo3Data.ModuleType type = moduleType.get();
        // If the connector does not have a module delivering a signal, the led is set to disabled.
        if (Objects.equals(type, Andiamo3Data.ModuleType.EMPTY))
        {
            // Returning here skips the sync-status lookup, so an empty slot shows DISABLED
            // whatever its sync status is.
            setStatus(LockSyncStatus.DISABLED);
            return;
        }
        // The MADI is contributing
        Andiamo3Data.SyncStatus ss = syncStatus.get();
        // The switch has no default, so a status not listed below leaves the LED status as it was.
        switch (ss)
        {
            case NO_LOCK: setStatus(LockSyncStatus.NO_LOCK); break;
            case LOCK: setStatus(LockSyncStatus.LOCK); break;
            case SYNC:
                Andiamo3Data.SyncSource theSource = syncSource.get();
                if (Objects.equals(theSource, mySource)) // We are listening to a MADI and we are the current sync source.
                {
                    setStatus(LockSyncStatus.MASTER);
                    break;
                }
                // We are listening to a MADI but we are not the current sync source.
                setStatus(LockSyncStatus.SYNC);
                break;
        }
    }
}
