/*
 * Shows the lock and sync state of one word-clock input, chosen by the wckIdx parameter.
 * linkToProperties derives this input's sync-source constant from the zero-based index. It takes
 * the shared selected-source property and the per-input word-clock sync status from the clock
 * facade. updateStatus maps that status to a LockSyncStatus and marks the input as master when the
 * selected source equals its own constant. linkToProperties must run before updateStatus, because
 * the constructor sets no properties.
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

public class AceWckStatusLed extends DefaultLockSyncLed {


    // STATIC CONTENT

    public static final String PARAMETER_INDEX = "wckIdx";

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

    public AceWckStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int wckIdx) {
        super(virtualDeviceFX, radius,
                new DefaultControlParameter[] {
                        new DefaultControlParameter(PARAMETER_INDEX, wckIdx)
                });
        // no initialization of properties here
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // obtain index
        int idx = (int) this.getParameters().get(PARAMETER_INDEX);
        // Index 0 becomes WCK1 and index 1 WCK2; an index with no matching constant makes valueOf
        // throw IllegalArgumentException.
        source = AceData.SyncSource.valueOf("WCK" + (idx + 1));

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        // SYNC SOURCE
        syncSource = clockFacade.syncSourceStatusProperty();

        // SYNC STATUS
        syncStatus = clockFacade.wckSyncStatusProperty(idx);
    }

    public void updateStatus() {
        // A null status throws at the switch, and values outside the three cases keep the previous
        // status.
        ASMData.SyncStatus currentSyncStatus = syncStatus.get();
        // init status
        switch (currentSyncStatus) {
            case NO_LOCK: {
                AceData.SyncSource theMaster = syncSource.get();
                // Matching the selected source splits NO_LOCK into NO_LOCK_MASTER and NO_LOCK.
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
                break;
            }
            case LOCK: {
                setStatus(LockSyncStatus.LOCK);
                break;
            }
            case SYNC: {
                AceData.SyncSource theMaster = syncSource.get();
                // A synced input that is the selected master shows MASTER, and any other synced
                // input shows SYNC.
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
