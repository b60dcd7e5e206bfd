/*
 * Derives the lock/sync LED state of one Netbase Duo card slot in a Maven network module. It
 * combines the slot's own sync status and SRC flag with the device-wide sync source, and idx
 * selects which sync source counts as this module's own.
 */
package pro.alvetro.directout.facade.maven;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoModuleFacade extends BasicNetbaseDuoModuleFacade {

    public MavenNetbaseDuoModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    protected ObservableObjectValue<LockSyncStatus> buildLockSyncBinding(NetbaseDuoSlotFacade slotFacade) {
        // idx is zero-based, so idx 0 maps to NETWORK1 and idx 1 to NETWORK2; a name with no
        // matching constant makes valueOf throw.
        MavenData.SyncSource mySource = MavenData.SyncSource.valueOf("NETWORK" + (idx + 1));
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // The binding re-evaluates whenever the sync source value, the slot's sync status or its
        // SRC flag changes, the three observables passed at its end.
        return Bindings.createObjectBinding(() -> {
            ASMData.SyncStatus syncStatus = slotFacade.getSyncStatus();
            Integer code = (Integer) syncSourceProperty.getValue(Integer.class);
            MavenData.SyncSource fromCode = MavenData.SyncSource.getFromCode(code);
            // Objects.equals is null-safe, so a null fromCode simply leaves the module as
            // non-master.
            boolean isModuleMaster = Objects.equals(fromCode, mySource);
            switch (syncStatus) {
                case NO_LOCK:
                    if (isModuleMaster)
                        return LockSyncStatus.NO_LOCK_MASTER;
                    else
                        return LockSyncStatus.NO_LOCK;
                // In LOCK the master flag plays no part: an active SRC wins, otherwise plain LOCK.
                case LOCK:
                    boolean srcActive = slotFacade.isSrc();
                    if (srcActive)
                        return LockSyncStatus.SRC;
                    else
                        return LockSyncStatus.LOCK;
                case SYNC:
                    srcActive = slotFacade.isSrc();
                    if (isModuleMaster) {
                        if (srcActive)
                            return LockSyncStatus.MIXED_SRC_MASTER;
                        else
                            return LockSyncStatus.MASTER;
                    } else {
                        if (srcActive)
                            return LockSyncStatus.SRC;
                        else
                            return LockSyncStatus.SYNC;
                    }
                // Any other sync status hides the LED.
                default:
                    return LockSyncStatus.INVISIBLE;
            }
        }, syncSourceProperty.valueProperty(), slotFacade.syncStatusProperty(), slotFacade.srcProperty());
    }
}
