/*
 * Lock/sync status LED for one slot of a module. The constructor stores the module and slot
 * indices as named parameters. linkToProperties reads them back, gets the slot's sync status and
 * the module's sync source from facades supplied by the subclass, and builds a source-active flag.
 * updateStatus turns these values, plus the subclass's hidden, disabled and module-master
 * conditions, into one LockSyncStatus. linkToProperties must run before updateStatus, because it
 * fills the properties that updateStatus reads.
 */
package pro.alvetro.directout.gui.generic.sync.led;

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
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetbaseDuoStatusLed extends DefaultLockSyncLed {

    //~ Constants & Enums ------------------------------------------------------------------------------------------

    protected static final String PARAMETER_MODULE = "moduleIdx";
    /**
     * Keys for the parameters given to the superclass. linkToProperties reads the indices back
     * under the same keys.
     */
    protected static final String PARAMETER_SLOT = "slotIdx";

    //~ Instance fields --------------------------------------------------------------------------------------------

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable protected ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    /**
     * Created as true in linkToProperties. It gates srcActive through the AND binding.
     */
    @DefaultListenable protected BooleanProperty hasLicense;

    /**
     * True only while hasLicense and the slot facade's src property are both true.
     */
    @DefaultListenable protected ReadOnlyBooleanWrapper srcActive;

    @DefaultListenable protected ReadOnlyObjectProperty<ASMData.NetbaseDuoSyncSource> slotSyncSource;

    //~ Constructors -----------------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    public NetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(
                virtualDeviceFX,
                7.0,
                new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    //~ Methods ----------------------------------------------------------------------------------------------------

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The stored values come back as Integer and are unboxed into int. If a key is absent, the
        // unboxing throws NullPointerException.
        moduleIdx = (Integer) getParameters().get(PARAMETER_MODULE);
        slotIdx = (Integer) getParameters().get(PARAMETER_SLOT);
        NetbaseDuoSlotFacade slotFacade = getSlotFacade(virtualDeviceFX);
        syncStatus = slotFacade.syncStatusProperty();
        BasicNetbaseDuoModuleFacade moduleFacade = getModuleFacade(virtualDeviceFX);
        slotSyncSource = moduleFacade.syncSourceProperty();
        hasLicense = new SimpleBooleanProperty(true);
        srcActive = new ReadOnlyBooleanWrapper(false);
        // Binding the wrapper keeps srcActive up to date without updateStatus having to recompute
        // it.
        srcActive.bind(Bindings.and(hasLicense, slotFacade.srcProperty()));
    }

    @Override
    public void updateStatus() {

        // The hidden check comes first. It removes the LED from layout and leaves the status
        // untouched.
        boolean hiddenCondition = isHiddenCondition();

        if (hiddenCondition) {
            this.setVisible(false);
            this.setManaged(false);
            return;
        }

        boolean disabledCondition = isDisabledCondition();
        // Returns before visibility is restored, so only the DISABLED status is set here.
        if (disabledCondition) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        this.setManaged(true);
        this.setVisible(true);

        ASMData.SyncStatus syncStatus = this.syncStatus.get();
        boolean isModuleMaster = isModuleMasterCondition();
        ASMData.NetbaseDuoSyncSource currentSlotSyncSource = slotSyncSource.get();
        // Slot indices are zero-based and source codes are offset by one. For example, slotIdx 1
        // looks up code 2, and the slot is master only when the module's current source equals
        // that value. Objects.equals also copes with a null on either side.
        ASMData.NetbaseDuoSyncSource fromCode = ASMData.NetbaseDuoSyncSource.getFromCode(slotIdx + 1);
        boolean isSlotMaster = Objects.equals(fromCode, currentSlotSyncSource);
        // A null syncStatus makes this switch throw NullPointerException. Any enum value without a
        // case leaves the status unchanged.
        switch (syncStatus) {
        case NO_LOCK:
            // Without lock, the LED shows the master variant only when the module and this slot
            // are both master.
            if (isModuleMaster && isSlotMaster) {
                setStatus(LockSyncStatus.NO_LOCK_MASTER);
                break;
            }
            setStatus(LockSyncStatus.NO_LOCK);
            break;
        case LOCK:
            // When locked, an active source overrides LOCK, whatever the master role.
            boolean srcActive = this.srcActive.get();
            if (srcActive) {
                setStatus(LockSyncStatus.SRC);
                break;
            }
            setStatus(LockSyncStatus.LOCK);
            break;
        case SYNC:
            // When synced, SRC wins over everything. Otherwise the LED shows MASTER if the module
            // and slot are both master, else SYNC. For example, module master plus slot master
            // with srcActive false gives MASTER.
            srcActive = this.srcActive.get();
            if (isModuleMaster && isSlotMaster) {
                if (srcActive) {
                    setStatus(LockSyncStatus.SRC);
                    break;
                }
                setStatus(LockSyncStatus.MASTER);
                break;
            }
            if (srcActive) {
                setStatus(LockSyncStatus.SRC);
                break;
            }
            setStatus(LockSyncStatus.SYNC);
            break;
        }
    }

    //~ Abstract methods --------------------------------------------------------------------------------------------

    protected abstract BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX);

    protected abstract NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX);

    protected abstract boolean isHiddenCondition();

    protected abstract boolean isDisabledCondition();

    protected abstract boolean isModuleMasterCondition();
}
