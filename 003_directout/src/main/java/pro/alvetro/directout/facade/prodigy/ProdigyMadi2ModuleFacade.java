/*
 * Builds the input and output lock/sync indicator states for each slot by overriding two binding
 * factories of BasicMadi2ModuleFacade. Each factory returns a JavaFX object binding that reads the
 * slot's sync status and SRC flags. It compares the device-wide syncSource status with this
 * module's NETWORK constant, and compares the module's sync source status with the slot's own
 * code. A slot counts as master only when both comparisons match. The two bindings differ only in
 * how they decide that SRC is active.
 */
package pro.alvetro.directout.facade.prodigy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2ModuleFacade extends BasicMadi2ModuleFacade {

    public ProdigyMadi2ModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    protected ObservableObjectValue<LockSyncStatus> buildLockSyncInBinding(ProdigyMadi2SlotFacade slotFacade) {
        // The module index is zero-based while the constant names are one-based: idx 0 resolves
        // NETWORK1 and idx 2 resolves NETWORK3. This lookup runs once, when the binding is built.
        ProdigyData.SyncSource mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (idx + 1));
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // createObjectBinding re-runs this lambda when the slot sync status, the slot SRC-in flag
        // or the module sync-source status invalidates. A value read inside the lambda but not
        // listed as a dependency does not by itself trigger a recompute.
        return Bindings.createObjectBinding(() -> {
            ASMData.SyncStatus syncStatus = slotFacade.getSyncStatus();
            // The device reports its sync source as an integer code. getFromCode maps that code
            // back to a SyncSource so it can be compared with this module's constant.
            Integer code = syncSourceProperty.getValue(Integer.class);
            ProdigyData.SyncSource fromCode = ProdigyData.SyncSource.getFromCode(code, virtualDeviceFX);
            boolean isModuleMaster = Objects.equals(fromCode, mySource);
            ASMData.MadiNetbaseSyncSource syncSourceStatus = getSyncSourceStatus();
            int slotIdx = slotFacade.getSlotIdx();
            // Slot codes are one-based too, so slot index 0 is compared against code 1.
            ASMData.MadiNetbaseSyncSource asSyncSource = ASMData.MadiNetbaseSyncSource.getFromCode(slotIdx + 1);
            boolean isSlotMaster = Objects.equals(syncSourceStatus, asSyncSource);

            // Master variants appear only when both the module and the slot are the selected
            // source. For example, NO_LOCK with both matching gives NO_LOCK_MASTER, but with only
            // the module matching it gives plain NO_LOCK.
            switch (syncStatus) {
                case NO_LOCK -> {
                    if (isModuleMaster && isSlotMaster)
                        return LockSyncStatus.NO_LOCK_MASTER;
                    else
                        return LockSyncStatus.NO_LOCK;
                }
                // In LOCK the master flags are ignored, and only the SRC-in flag chooses between
                // SRC and LOCK.
                case LOCK -> {
                    boolean srcActive = slotFacade.isSrcIn();
                    if (srcActive)
                        return LockSyncStatus.SRC;
                    else
                        return LockSyncStatus.LOCK;
                }
                case SYNC -> {
                    boolean srcActive = slotFacade.isSrcIn();
                    if (isModuleMaster && isSlotMaster) {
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
                // Any other sync status hides the indicator.
                default -> {
                    return LockSyncStatus.INVISIBLE;
                }
            }
        }, slotFacade.syncStatusProperty(), slotFacade.srcInProperty(), syncSourceStatusProperty());
    }


    @Override
    protected ObservableObjectValue<LockSyncStatus> buildLockSyncOutBinding(ProdigyMadi2SlotFacade slotFacade) {
        ProdigyData.SyncSource mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (idx + 1));
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // Depends on the same observables as the input binding plus the slot SRC-out flag, because
        // srcActive here also reads that flag.
        return Bindings.createObjectBinding(() -> {
            ASMData.SyncStatus syncStatus = slotFacade.getSyncStatus();
            Integer code = syncSourceProperty.getValue(Integer.class);
            ProdigyData.SyncSource fromCode = ProdigyData.SyncSource.getFromCode(code, virtualDeviceFX);
            boolean isModuleMaster = Objects.equals(fromCode, mySource);
            ASMData.MadiNetbaseSyncSource syncSourceStatus = getSyncSourceStatus();
            int slotIdx = slotFacade.getSlotIdx();
            ASMData.MadiNetbaseSyncSource asSyncSource = ASMData.MadiNetbaseSyncSource.getFromCode(slotIdx + 1);
            boolean isSlotMaster = Objects.equals(syncSourceStatus, asSyncSource);
            // The output side counts SRC as active only when both SRC-in and SRC-out are set. For
            // example, LOCK with SRC-in true and SRC-out false yields LOCK, not SRC.
            boolean srcActive = slotFacade.isSrcIn() && slotFacade.isSrcOut();

            switch (syncStatus) {
                case NO_LOCK -> {
                    if (isModuleMaster && isSlotMaster)
                        return LockSyncStatus.NO_LOCK_MASTER;
                    else
                        return LockSyncStatus.NO_LOCK;
                }
                case LOCK -> {
                    if (srcActive)
                        return LockSyncStatus.SRC;
                    else
                        return LockSyncStatus.LOCK;
                }
                case SYNC -> {
                    if (isModuleMaster && isSlotMaster) {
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
                default -> {
                    return LockSyncStatus.INVISIBLE;
                }
            }
        }, slotFacade.syncStatusProperty(), slotFacade.srcInProperty(), slotFacade.srcOutProperty(), syncSourceStatusProperty());
    }
}
