/*
 * Drives a lock/sync status LED from the network slot, sync status and source-active values held
 * in fields inherited from ProdigyMadi2SrcIoStatusLed, each time updateStatus is called. An EMPTY
 * slot shows DISABLED, and a slot whose module is not MADI4 Netbase hides the LED. A matching
 * module shows the LED and maps the sync state to an LED state, with an active source shown as SRC
 * in place of LOCK or SYNC.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi4NetbaseSrcStatusLed extends ProdigyMadi2SrcIoStatusLed {
    public Madi4NetbaseSrcStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void updateStatus() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.get();
        // The EMPTY case only sets the status and leaves visibility and managed state as they
        // were, so a LED hidden by the next branch stays hidden.
        if(Objects.equals(networkModule, ProdigyData.NetworkSlot.EMPTY)) {
            setStatus(LockSyncStatus.DISABLED);
        } else if(!networkModule.isMadi4Netbase()) {
            // Unmanaged as well as invisible, so the LED takes no space in its parent's layout.
            setVisible(false);
            setManaged(false);
        } else {
            setManaged(true);
            setVisible(true);

            ProdigyData.SyncStatus syncStatus = this.syncStatus.get();
            // A sync status not matched by these cases leaves the current LED status unchanged.
            switch (syncStatus) {
                case NO_LOCK:
                    setStatus(LockSyncStatus.NO_LOCK);
                    break;
                case LOCK:
                    // Source activity matters only once locked or synced: for example, LOCK with
                    // srcActive true shows SRC, and with srcActive false shows LOCK.
                    boolean srcActive = this.srcActive.get();
                    if(srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.LOCK);
                    }
                    break;
                case SYNC:
                    srcActive = this.srcActive.get();
                    if(srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.SYNC);
                    }
                    break;
            }
        }
    }
}
