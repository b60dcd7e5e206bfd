/*
 * Builds the lock/sync indicator state for a slot by overriding the single binding factory of
 * BasicNetbaseDuoModuleFacade. Unlike ProdigyMadi2ModuleFacade, master status depends only on
 * whether the device's syncSource code maps to this module's NETWORK constant, with no per-slot
 * check. SRC comes from one slot flag.
 */
package pro.alvetro.directout.facade.prodigy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyNetbaseDuoModuleFacade extends BasicNetbaseDuoModuleFacade {

    public ProdigyNetbaseDuoModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    protected ObservableObjectValue<LockSyncStatus> buildLockSyncBinding(NetbaseDuoSlotFacade slotFacade) {
        // idx is zero-based, so module 0 compares against NETWORK1.
        ProdigyData.SyncSource mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (idx + 1));
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // The binding recomputes when the device syncSource value, the slot sync status or the
        // slot SRC flag changes.
        return Bindings.createObjectBinding(() -> {
            ASMData.SyncStatus syncStatus = slotFacade.getSyncStatus();
            Integer code = syncSourceProperty.getValue(Integer.class);
            ProdigyData.SyncSource fromCode = ProdigyData.SyncSource.getFromCode(code, virtualDeviceFX);
            boolean isModuleMaster = Objects.equals(fromCode, mySource);

            switch (syncStatus) {
                case NO_LOCK -> {
                    if (isModuleMaster)
                        return LockSyncStatus.NO_LOCK_MASTER;
                    else
                        return LockSyncStatus.NO_LOCK;
                }
                case LOCK -> {
                    boolean srcActive = slotFacade.isSrc();
                    if (srcActive)
                        return LockSyncStatus.SRC;
                    else
                        return LockSyncStatus.LOCK;
                }
                // Example: with idx 0, the device source mapping to NETWORK1, status SYNC and SRC
                // set, the result is MIXED_SRC_MASTER. With SRC clear it is MASTER, and with
                // another source selected it is SRC or SYNC.
                case SYNC -> {
                    boolean srcActive = slotFacade.isSrc();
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
                }
                // Statuses other than NO_LOCK, LOCK and SYNC hide the indicator.
                default -> {
                    return LockSyncStatus.INVISIBLE;
                }
            }
        }, syncSourceProperty.valueProperty(), slotFacade.syncStatusProperty(), slotFacade.srcProperty());
    }
}
