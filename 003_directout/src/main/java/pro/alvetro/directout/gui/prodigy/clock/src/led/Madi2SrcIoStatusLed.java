/*
 * Lock/sync LED for a slot that combines the slot's sync status, the module's current sync source
 * and SRC activity into one LockSyncStatus. linkToProperties fetches the slot and module facades
 * and builds srcActive as hasLicense AND SRC input. updateStatus first applies the subclass hide
 * and disable conditions, then maps NO_LOCK to NO_LOCK_MASTER or NO_LOCK, LOCK to SRC or LOCK, and
 * SYNC to SRC, MASTER or SYNC. A slot counts as master only when the module is master and the
 * module's sync source code equals slotIdx + 1.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcIoStatusLed extends DefaultLockSyncLed {

    protected static final String PARAMETER_MODULE = "moduleIdx";
    protected static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;
    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.MadiNetbaseSyncSource> madiSyncSource;
    @DefaultListenable
    protected BooleanProperty hasLicense;
    @DefaultListenable
    protected ReadOnlyBooleanWrapper srcActive;

    public Madi2SrcIoStatusLed(VirtualDeviceFX virtualDevice, int moduleIdx, int slotIdx) {
        super(virtualDevice, 7d, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDevice);
        syncStatus = slotFacade.syncStatusProperty();

        BasicMadi2ModuleFacade moduleFacade = getModuleFacade(virtualDevice);
        madiSyncSource = moduleFacade.syncSourceStatusProperty();
        // Starts true and nothing here changes it, so srcActive follows the SRC input flag alone.
        hasLicense = new SimpleBooleanProperty(true);

        srcActive = new ReadOnlyBooleanWrapper(false);
        // The binding keeps srcActive current without further calls.
        srcActive.bind(Bindings.and(hasLicense, slotFacade.srcInProperty()));
    }

    public void updateStatus() {
        boolean hiddenCondition = isHiddenCondition();

        if (hiddenCondition) {
            setVisible(false);
            setManaged(false);
            return;
        }

        boolean disabledCondition = isDisabledCondition();
        // DISABLED returns before visibility is restored, so a LED that an earlier call hid stays
        // hidden.
        if (disabledCondition) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        setManaged(true);
        setVisible(true);

        ASMData.SyncStatus syncStatus = this.syncStatus.get();

        boolean isModuleMaster = isModuleMasterCondition();

        ASMData.MadiNetbaseSyncSource currentSyncSource = madiSyncSource.get();
        // Source codes are one-based: slotIdx 0 matches the source with code 1.
        ASMData.MadiNetbaseSyncSource fromCode = ASMData.MadiNetbaseSyncSource.getFromCode(slotIdx + 1);
        boolean isSlotMaster = Objects.equals(fromCode, currentSyncSource);

        // A status value not listed here leaves the LED's status as it was.
        switch (syncStatus) {
            case NO_LOCK:
                if (isModuleMaster && isSlotMaster) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
                break;
            case LOCK:
                boolean srcActive = this.srcActive.get();
                // In LOCK, an active SRC shows SRC instead of LOCK.
                if (srcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.LOCK);
                }
                break;
            case SYNC:
                srcActive = this.srcActive.get();
                // In SYNC, SRC wins whether or not the slot is master; master only picks MASTER
                // over SYNC when SRC is inactive.
                if (isModuleMaster && isSlotMaster) {
                    if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.MASTER);
                    }
                } else {
                    if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.SYNC);
                    }
                }
                break;
        }
    }

    protected abstract BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDevice);

    protected abstract ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDevice);

    protected abstract boolean isHiddenCondition();

    protected abstract boolean isDisabledCondition();

    /**
     * The subclass reports whether the module is the clock master; the slot check above is added
     * to it.
     */
    protected abstract boolean isModuleMasterCondition();
}
