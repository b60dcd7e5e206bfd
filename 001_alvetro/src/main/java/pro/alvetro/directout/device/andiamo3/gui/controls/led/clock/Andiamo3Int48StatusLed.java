/*
 * Reports whether INT_48 is the device's current clock source. linkToProperties fixes the compared
 * source and takes the clock facade's source property. updateStatus shows MASTER on a match and
 * INVISIBLE otherwise. It never sets NO_LOCK, LOCK or SYNC, which the combined internal-clock LED
 * depends on when it reads this LED's status.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ClockFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3Int48StatusLed extends DefaultLockSyncLed
{
    /**
     * Fixed to INT_48 in linkToProperties and compared against the shared source property on every
     * update.
     */
    private Andiamo3Data.SyncSource mySource;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncSource> syncSource;

    public Andiamo3Int48StatusLed(VirtualDeviceFX virtualDevice, double radius)
    {
        super(virtualDevice, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice)
    {
        mySource = Andiamo3Data.SyncSource.INT_48;
        Andiamo3ClockFacade facade = Andiamo3Facade.getInstance(virtualDevice).getClockFacade();
        syncSource = facade.sourceProperty();
    }

    @Override
    public void updateStatus()
    {
        Andiamo3Data.SyncSource theSource = syncSource.get();
        // A null current source compares unequal to INT_48 and gives INVISIBLE.
        if (Objects.equals(theSource, mySource))
        {
            setStatus(LockSyncStatus.MASTER);
        }
        else
        {
            setStatus(LockSyncStatus.INVISIBLE);
        }
    }
}
