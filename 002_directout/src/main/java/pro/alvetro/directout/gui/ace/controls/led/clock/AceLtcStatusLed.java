/*
 * Shows the lock and sync state of the LTC clock input as a lock/sync LED. After construction,
 * linkToProperties must run to fetch the shared sync-source property and the LTC sync-status
 * property from the device's clock facade. updateStatus then reads both and maps them to one
 * LockSyncStatus. Calling updateStatus first throws a NullPointerException, because the
 * constructor sets neither property.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLtcStatusLed extends DefaultLockSyncLed {


    // STATIC CONTENT

    // INSTANCE CONTENT

    // SOURCE represented by this LED
    private AceData.SyncSource source;

    // SYNC SOURCE property
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;

    // SYNC STATUS property
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;



    // CONSTRUCTORS

    public AceLtcStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius,
                new DefaultControlParameter[] {
                });
        // no initialization of properties here
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // No sync-source constant is assigned here, so the master checks in updateStatus match
        // only while the sync-source property holds null.
        source = null;

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        // SYNC SOURCE
        syncSource = clockFacade.syncSourceStatusProperty();

        // SYNC STATUS
        syncStatus = clockFacade.ltcSyncStatusProperty();
    }

    public void updateStatus() {
        // A null status makes the switch throw a NullPointerException, and any enum value other
        // than the three cases leaves the previous status shown.
        ASMData.SyncStatus currentSyncStatus = syncStatus.get();
        // init status
        switch (currentSyncStatus) {
            case NO_LOCK: {
                // Lost lock is split by whether this input is the current master: equal sources
                // give NO_LOCK_MASTER, and any other source gives plain NO_LOCK.
                AceData.SyncSource theMaster = syncSource.get();
                if (Objects.equals(theMaster, source)) {
                   setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
                break;
            }
            case LOCK: {
                // LOCK is shown as is, and the master source is not consulted in this state.
                setStatus(LockSyncStatus.LOCK);
                break;
            }
            case SYNC: {
                // While synced, being the selected master gives MASTER instead of plain SYNC.
                AceData.SyncSource theMaster = syncSource.get();
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.MASTER);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
                break;
            }
        }
    }
}
