/*
 * Wraps one slot's device values, looked up by key in the given map, as read-only JavaFX
 * properties. The constructor takes each ValueFX and, if it is present, binds a property to it
 * that turns the raw Integer or Boolean into a clock range, sync status, slot type or flag. An
 * absent key leaves that property at its default. Setters write to the ValueFX, and the property
 * picks up the change through its binding. The lock-sync status is not read from the map and
 * follows whatever observable is passed to bindLockSyncStatus.
 */
package pro.alvetro.directout.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetbaseDuoSlotFacade {

    public static final String VAL_TC_NETBASE_DUO_SLOT = "netbase_duo_slot";

    /**
     * Keys with a leading underscore name status values that only feed read-only properties; none
     * of them has a setter.
     */
    public static final String VAL_TP_SRC_FS_STATUS = "_srcFs";
    public static final String VAL_TP_SYNC_STATUS = "_sync";
    public static final String VAL_TP_LOCK_STATUS = "_lock";
    public static final String VAL_TP_TYPE_STATUS = "_type";

    /**
     * Keys without the underscore name settable values, each written through its own setter.
     */
    public static final String VAL_TP_SRC_FS = "srcFs";
    public static final String VAL_TP_SRC = "src";
    public static final String VAL_TP_BIT_TRANSPARENT = "bitTransparent";

    /**
     * Any of these is null when its key was absent from the map, and the matching getter then
     * returns null.
     */
    private final ValueFX srcFsStatusValue;
    private final ValueFX syncStatusValue;
    private final ValueFX lockStatusValue;
    private final ValueFX typeStatusValue;
    private final ValueFX srcFSValue;
    private final ValueFX srcValue;
    private final ValueFX bitTransparentValue;

    private final ReadOnlyObjectWrapper<ASMData.ClockRange> srcFsStatus;
    private final ReadOnlyObjectWrapper<ASMData.SyncStatus> syncStatus;
    private final ReadOnlyObjectWrapper<NetbaseDuoSlot> typeStatus;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> srcFs;
    private final ReadOnlyBooleanWrapper src;
    private final ReadOnlyBooleanWrapper bitTransparent;
    private final ReadOnlyObjectWrapper<LockSyncStatus> lockSyncStatus;


    private final VirtualDeviceFX virtualDeviceFX;
    private final int idx;

    /**
     * Package-private, so instances are created from this package. The defaults set before binding
     * are FS_1 for both clock ranges, NO_LOCK for the two statuses, false for the flags and null
     * for the slot type.
     */
    NetbaseDuoSlotFacade(VirtualDeviceFX virtualDeviceFX, Map<String, ValueFX> valueMap, final int idx) {

        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        this.srcFsStatusValue = valueMap.get(VAL_TP_SRC_FS_STATUS);
        this.srcFsStatus = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        // Binding only when the key exists keeps FS_1 for slots without this value; the binding
        // recomputes whenever the value property changes.
        if (this.srcFsStatusValue != null) {
            srcFsStatus.bind(Bindings.createObjectBinding(() -> {
                final Integer code = (Integer) this.srcFsStatusValue.getValue(Integer.class);
                return ASMData.ClockRange.getFromCode(code);
            }, this.srcFsStatusValue.valueProperty()));
        }

        this.syncStatusValue = valueMap.get(VAL_TP_SYNC_STATUS);
        this.lockStatusValue = valueMap.get(VAL_TP_LOCK_STATUS);
        this.syncStatus = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
        // Both values must be present; with only one of them, the status stays NO_LOCK.
        if (this.syncStatusValue != null && this.lockStatusValue != null) {
            syncStatus.bind(Bindings.createObjectBinding(() -> {
                final Boolean isSync = (Boolean) this.syncStatusValue.getValue(Boolean.class);
                final Boolean isLock = (Boolean) this.lockStatusValue.getValue(Boolean.class);
                // Sync takes precedence over lock: sync=true gives SYNC whatever the lock flag is,
                // sync=false with lock=true gives LOCK, and both false give NO_LOCK.
                if (isSync) {
                    return ASMData.SyncStatus.SYNC;
                } else return isLock ? ASMData.SyncStatus.LOCK : ASMData.SyncStatus.NO_LOCK;
            }, this.syncStatusValue.valueProperty(), this.lockStatusValue.valueProperty()));
        }

        this.typeStatusValue = valueMap.get(VAL_TP_TYPE_STATUS);
        // There is no initial value, so without the _type key getTypeStatus returns null.
        this.typeStatus = new ReadOnlyObjectWrapper<>();
        if (this.typeStatusValue != null) {
            this.typeStatus.bind(Bindings.createObjectBinding(() -> {
                final Integer code = (Integer) this.typeStatusValue.getValue(Integer.class);
                return NetbaseDuoSlot.getFromCode(code);
            }, this.typeStatusValue.valueProperty()));
        }

        this.bitTransparentValue = valueMap.get(VAL_TP_BIT_TRANSPARENT);
        this.bitTransparent = new ReadOnlyBooleanWrapper(false);
        if (this.bitTransparentValue != null) {
            this.bitTransparent.bind(Bindings.createBooleanBinding(() -> (Boolean) this.bitTransparentValue.getValue(Boolean.class), this.bitTransparentValue.valueProperty()));
        }

        this.srcFSValue = valueMap.get(VAL_TP_SRC_FS);
        this.srcFs = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        if (this.srcFSValue != null) {
            srcFs.bind(Bindings.createObjectBinding(() -> {
                final Integer code = (Integer) this.srcFSValue.getValue(Integer.class);
                return ASMData.ClockRange.getFromCode(code);
            }, this.srcFSValue.valueProperty()));
        }

        this.srcValue = valueMap.get(VAL_TP_SRC);
        this.src = new ReadOnlyBooleanWrapper(false);
        if (this.srcValue != null) {
            this.src.bind(Bindings.createBooleanBinding(() -> (Boolean) this.srcValue.getValue(Boolean.class), this.srcValue.valueProperty()));
        }

        // Not derived from the map; it reads NO_LOCK until bindLockSyncStatus is called.
        this.lockSyncStatus = new ReadOnlyObjectWrapper<>(LockSyncStatus.NO_LOCK);

    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public int getIdx() {
        return idx;
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> srcFsStatusProperty() {
        return srcFsStatus.getReadOnlyProperty();
    }

    public ASMData.ClockRange getSrcFsStatus() {
        return srcFsStatus.get();
    }

    public ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatusProperty(){
        return syncStatus.getReadOnlyProperty();
    }

    public ASMData.SyncStatus getSyncStatus(){
        return syncStatus.get();
    }

    public ReadOnlyObjectProperty<NetbaseDuoSlot> typeStatusProperty() {
        return typeStatus.getReadOnlyProperty();
    }

    public NetbaseDuoSlot getTypeStatus() {
        return typeStatus.get();
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> srcFsProperty() {
        return srcFs.getReadOnlyProperty();
    }

    public ASMData.ClockRange getSrcFs() {
        return srcFs.get();
    }

    /**
     * Writes only the range's code to the srcFs ValueFX, and srcFs then updates through its
     * binding. Requires a non-null range and a srcFs entry in the map.
     */
    public void setSrcFs(ASMData.ClockRange srcFs) {
        final int toSet = srcFs.getCode();
        srcFSValue.setValue(toSet);
    }

    public ReadOnlyBooleanProperty srcProperty() {
        return src.getReadOnlyProperty();
    }

    public boolean isSrc() {
        return src.get();
    }

    /**
     * As with setSrcFs, the src property follows once the ValueFX changes, so the src key must
     * have been present.
     */
    public void setSrc(boolean src) {
        srcValue.setValue(src);
    }

    public ReadOnlyBooleanProperty bitTransparentProperty() {
        return bitTransparent.getReadOnlyProperty();
    }

    public boolean isBitTransparent() {
        return bitTransparent.get();
    }

    public void setBitTransparent(boolean bitTransparent) {
        bitTransparentValue.setValue(bitTransparent);
    }


    public ReadOnlyObjectProperty<LockSyncStatus> lockSyncStatusProperty() {
        return lockSyncStatus.getReadOnlyProperty();
    }
    public LockSyncStatus getLockSyncStatus() {
        return lockSyncStatus.get();
    }
    /**
     * JavaFX bind replaces any earlier binding, so the last observable passed wins and the
     * property mirrors it from then on.
     */
    public void bindLockSyncStatus(ObservableObjectValue<LockSyncStatus> observable) {
        this.lockSyncStatus.bind(observable);
    }

    /**
     * Returns the raw ValueFX, or null if its key was missing; no such getter exists for the _type
     * value.
     */
    public ValueFX getSrcFsStatusComponentDomainElementFX() {
        return srcFsStatusValue;
    }

    public ValueFX getSyncStatusComponentDomainElementFX() {
        return syncStatusValue;
    }

    public ValueFX getLockStatusComponentDomainElementFX() {
        return lockStatusValue;
    }

    public ValueFX getSrcFSComponentDomainElementFX() {
        return srcFSValue;
    }

    public ValueFX getSrcComponentDomainElementFX() {
        return srcValue;
    }

    public ValueFX getBitTransparentComponentDomainElementFX() {
        return bitTransparentValue;
    }
}
