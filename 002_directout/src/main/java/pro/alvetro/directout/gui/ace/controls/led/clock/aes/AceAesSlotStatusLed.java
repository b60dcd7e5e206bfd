/*
 * Combines the four AES pairs of one hardware slot into a single lock/sync LED, and marks the slot
 * as master when the clock's current sync source is that slot. setup allocates the four-element
 * property arrays that linkToProperties then fills, so setup has to run first. updateStatus reads
 * every pair's sync status and source flag and picks one status by priority: all sources active,
 * then any usable channel, then any lock, then any no-lock, else disabled.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.aes;

import java.util.Arrays;
import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAesSlotStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_INDEX = "slotIdx";

    /**
     * The sync source value naming this slot, compared with the clock's reported source to choose
     * between MASTER and SYNC.
     */
    private AceData.SyncSource source;
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus>[] syncStatuses;
    @DefaultListenable
    private ReadOnlyBooleanProperty[] srcsActive;

    public AceAesSlotStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotIdx) {
        super(virtualDeviceFX, radius,
                new DefaultControlParameter(PARAMETER_INDEX, slotIdx));
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        syncStatuses = new ReadOnlyObjectProperty[4];
        srcsActive = new ReadOnlyBooleanProperty[4];
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        int idx = (int) getParameters().get(PARAMETER_INDEX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);

        // Slot indexes are zero-based while the source names are one-based, so slot 0 maps to
        // SLOT1; valueOf throws if no such constant exists.
        source = AceData.SyncSource.valueOf("SLOT" + (idx+1));

        for (int pair = 0; pair < syncStatuses.length; pair++) {
            syncStatuses[pair] = slotFacade.pairSyncStatusProperty(pair);
            srcsActive[pair] = slotFacade.pairSrcProperty(pair);
        }
        AceClockFacade clockFacade = AceFacade.getInstance(virtualDeviceFX).getClockFacade();
        this.syncSource = clockFacade.syncSourceStatusProperty();
    }

    public void updateStatus() {

        boolean allSrcActive = Arrays.stream(srcsActive)
                .allMatch(ObservableBooleanValue::get);

        boolean anySrcActive = false;
        boolean anyChannelOk = false;
        boolean anyLock = false;
        boolean anyNoLock = false;

        for (int i = 0; i < syncStatuses.length; i++) {

            ReadOnlyObjectProperty<ASMData.SyncStatus> property = syncStatuses[i];

            anySrcActive |= srcsActive[i].get();
            ASMData.SyncStatus status = property.get();

            boolean locked = (status == ASMData.SyncStatus.LOCK ||
                    status == ASMData.SyncStatus.SYNC);
            boolean inSync = status == ASMData.SyncStatus.SYNC;

            anyLock |= (status == ASMData.SyncStatus.LOCK);
            anyNoLock |= (status == ASMData.SyncStatus.NO_LOCK);

            // A pair counts as usable if it is in sync, or if it is merely locked while all four
            // sources are active.
            boolean channelOk = inSync || (locked && allSrcActive);
            anyChannelOk |= channelOk;
        }

        AceData.SyncSource theMaster = syncSource.getValue();

        // Example: pairs LOCK, LOCK, NO_LOCK, NO_LOCK with only pair 0's source active give no
        // usable channel but a lock, so the LED shows SRC because one source is active.
        if (allSrcActive) {
            setStatus(LockSyncStatus.SRC);
        } else if (anyChannelOk) {
            if (Objects.equals(theMaster, source)) {
                setStatus(LockSyncStatus.MASTER);
            } else {
                setStatus(LockSyncStatus.SYNC);
            }
        } else if (anyLock) {
            if (anySrcActive) {
                setStatus(LockSyncStatus.SRC);
            } else {
                setStatus(LockSyncStatus.LOCK);
            }
        } else if (anyNoLock) {
            setStatus(LockSyncStatus.NO_LOCK);
        } else {
            setStatus(LockSyncStatus.DISABLED);
        }
    }
}
