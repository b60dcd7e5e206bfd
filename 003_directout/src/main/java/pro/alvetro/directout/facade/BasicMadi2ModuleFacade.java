/*
 * Presents one MADI module of a virtual device, chosen by idx, as JavaFX read-only properties. The
 * constructor looks up that module's ValueFX entries in the device values map under the madi2 and
 * madi4 module type keys. Each found entry drives a wrapper through a binding that turns its
 * integer code into an ASMData enum. The matching setters write the enum's code into the backing
 * ValueFX, not into the wrapper. The constructor also builds the module's slot facades and asks
 * the subclass for each slot's lock/sync in and out bindings.
 */
package pro.alvetro.directout.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Subclasses supply only the two lock/sync binding builders. Every value lookup, binding and
 * setter is shared here.
 */
public abstract class BasicMadi2ModuleFacade {
    /**
     * Type keys into the device values map, where each key maps to a list of per-instance value
     * maps indexed by module or slot number.
     */
    public static final String VAL_TC_MADI2_MODULE = "madi2_module";
    public static final String VAL_TC_MADI2_SLOT = "madi2_slot";

    public static final String VAL_TC_MADI4_MODULE = "madi4_module";
    public static final String VAL_TC_MADI4_SLOT = "madi4_slot";

    /**
     * Property keys inside a module map. The underscore-prefixed keys feed the read-only status
     * wrappers, and the other three are the ones the setters write to.
     */
    public static final String VAL_TP_FW_VERSION_STATUS = "_fwVersion";
    public static final String VAL_TP_RED_MODE_STATUS = "_redundancyMode";
    public static final String VAL_TP_ONLINE_STATUS = "_online";
    public static final String VAL_TP_SYNC_SOURCE_STATUS = "_syncSource";
    public static final String VAL_TP_RED_MODE = "redundancyMode";
    public static final String VAL_TP_FORCE_SOURCE = "forceSource";
    public static final String VAL_TP_SYNC_SOURCE = "syncSource";

    /**
     * Any of these may be null when its key is absent from the module map; the matching wrapper
     * then keeps its default, and the matching setter or setter-backed getter has nothing to write
     * to.
     */
    protected final ValueFX fwVersionStatusValue;
    protected final ValueFX madi2RedModeStatusValue;
    protected final ValueFX onlineStatusValue;
    protected final ValueFX syncSourceStatusValue;
    protected final ValueFX madi2RedModeValue;
    protected final ValueFX madi2ForceSourceValue;

    protected final ValueFX madi4RedModeStatusValue;
    protected final ValueFX madi4RedModeValue;
    protected final ValueFX madi4ForceSourceValue;
    protected final ValueFX syncSourceValue;

    /**
     * Defaults used when no ValueFX exists: empty string, PRIORITY_OFF, AUTO_SYNC, FORCE_OFF and
     * false; once bound, the value comes only from the binding.
     */
    protected final ReadOnlyStringWrapper fwVersionStatus;
    protected final ReadOnlyObjectWrapper<ASMData.MadiRedundancy> madi2RedModeStatus;
    protected final ReadOnlyObjectWrapper<ASMData.MadiRedundancy> madi4RedModeStatus;
    protected final ReadOnlyObjectWrapper<ASMData.MadiNetbaseSyncSource> syncSourceStatus;
    protected final ReadOnlyBooleanWrapper onlineStatus;

    protected final ReadOnlyObjectWrapper <ASMData.MadiRedundancy> madi2RedMode;
    protected final ReadOnlyObjectWrapper <ASMData.ForceMadiRedundancy> madi2ForceSource;
    protected final ReadOnlyObjectWrapper <ASMData.MadiNetbaseSyncSource> syncSource;
    protected final ReadOnlyObjectWrapper <ASMData.MadiRedundancy> madi4RedMode;
    protected final ReadOnlyObjectWrapper <ASMData.ForceMadiRedundancy> madi4ForceSource;


    protected final VirtualDeviceFX virtualDeviceFX;
    protected final int idx;

    /**
     * Ordered by slot position: entries 0 and 1 come from the madi2 slot list, and entries 2 and 3
     * come from the madi4 slot list when that list exists.
     */
    protected final ArrayList<ProdigyMadi2SlotFacade> slotFacades;

    public BasicMadi2ModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;
        // Both module lists must be present and hold an entry at idx, or construction fails here;
        // the madi4 module map is required even though the madi4 slot list below is optional.
        Map<String, ValueFX> madi4ModuleValues = virtualDeviceFX.getValuesMap().get(VAL_TC_MADI4_MODULE).get(this.idx);
        Map<String, ValueFX> madi2ModuleValues = virtualDeviceFX.getValuesMap().get(VAL_TC_MADI2_MODULE).get(this.idx);
        fwVersionStatusValue = madi2ModuleValues.get(VAL_TP_FW_VERSION_STATUS);
        fwVersionStatus = new ReadOnlyStringWrapper("");
        if (fwVersionStatusValue != null) {
            // The binding lists valueProperty() as its dependency, so the string is re-read only
            // when that property changes.
            fwVersionStatus.bind(Bindings.createStringBinding(
                    () -> {
                        return fwVersionStatusValue.getValue(String.class);
                    },
                    fwVersionStatusValue.valueProperty()
            ));
        }
        madi2RedModeStatusValue = madi2ModuleValues.get(VAL_TP_RED_MODE_STATUS);
        madi2RedModeStatus = new ReadOnlyObjectWrapper(ASMData.MadiRedundancy.PRIORITY_OFF);
        if (madi2RedModeStatusValue != null) {
            madi2RedModeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        // The stored value is read as an integer code and mapped by getFromCode;
                        // the same pattern repeats for every enum-typed wrapper below.
                        Integer code = madi2RedModeStatusValue.getValue(Integer.class);
                        return ASMData.MadiRedundancy.getFromCode(code);
                    },
                    madi2RedModeStatusValue.valueProperty()
            ));
        }
        onlineStatusValue = madi2ModuleValues.get(VAL_TP_ONLINE_STATUS);
        onlineStatus = new ReadOnlyBooleanWrapper(false);
        if (onlineStatusValue != null) {
            onlineStatus.bind(Bindings.createBooleanBinding(
                    () -> {
                        return onlineStatusValue.getValue(Boolean.class);
                    },
                    onlineStatusValue.valueProperty()

            ));
        }
        madi2RedModeValue = madi2ModuleValues.get(VAL_TP_RED_MODE);
        madi2RedMode = new ReadOnlyObjectWrapper(ASMData.MadiRedundancy.PRIORITY_OFF);
        if (madi2RedModeValue != null) {
            madi2RedMode.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = madi2RedModeValue.getValue(Integer.class);
                        return ASMData.MadiRedundancy.getFromCode(code);
                    },
                    madi2RedModeValue.valueProperty()

            ));
        }
        madi2ForceSourceValue = madi2ModuleValues.get(VAL_TP_FORCE_SOURCE);
        madi2ForceSource = new ReadOnlyObjectWrapper(ASMData.ForceMadiRedundancy.FORCE_OFF);
        if (madi2ForceSourceValue != null) {
            madi2ForceSource.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = madi2ForceSourceValue.getValue(Integer.class);
                        return ASMData.ForceMadiRedundancy.getFromCode(code);
                    },
                    madi2ForceSourceValue.valueProperty()

            ));
        }
        // Status and settable sync source are kept apart: the status wrapper reflects the
        // underscore key, while syncSource reflects the key written by setSyncSource.
        syncSourceStatusValue = madi2ModuleValues.get(VAL_TP_SYNC_SOURCE_STATUS);
        syncSourceStatus = new ReadOnlyObjectWrapper(ASMData.MadiNetbaseSyncSource.AUTO_SYNC);
        if (syncSourceStatusValue != null) {
            syncSourceStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = syncSourceStatusValue.getValue(Integer.class);
                        return ASMData.MadiNetbaseSyncSource.getFromCode(code);
                    },
                    syncSourceStatusValue.valueProperty()

            ));
        }
        syncSourceValue = madi2ModuleValues.get(VAL_TP_SYNC_SOURCE);
        syncSource = new ReadOnlyObjectWrapper(ASMData.MadiNetbaseSyncSource.AUTO_SYNC);
        if (syncSourceValue != null) {
            syncSource.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = syncSourceValue.getValue(Integer.class);
                        return ASMData.MadiNetbaseSyncSource.getFromCode(code);
                    },
                    syncSourceValue.valueProperty()

            ));
        }

        //madi 4 RED stuff
        madi4RedModeStatusValue = madi4ModuleValues.get(VAL_TP_RED_MODE_STATUS);
        madi4RedModeStatus = new ReadOnlyObjectWrapper(ASMData.MadiRedundancy.PRIORITY_OFF);
        if (madi4RedModeStatusValue != null) {
            madi4RedModeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = madi4RedModeStatusValue.getValue(Integer.class);
                        return ASMData.MadiRedundancy.getFromCode(code);
                    },
                    madi4RedModeStatusValue.valueProperty()
            ));
        }
        madi4RedModeValue = madi4ModuleValues.get(VAL_TP_RED_MODE);
        madi4RedMode = new ReadOnlyObjectWrapper(ASMData.MadiRedundancy.PRIORITY_OFF);
        if (madi4RedModeValue != null) {
            madi4RedMode.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = madi4RedModeValue.getValue(Integer.class);
                        return ASMData.MadiRedundancy.getFromCode(code);
                    },
                    madi4RedModeValue.valueProperty()
            ));
        }
        madi4ForceSourceValue = madi4ModuleValues.get(VAL_TP_FORCE_SOURCE);
        madi4ForceSource = new ReadOnlyObjectWrapper(ASMData.ForceMadiRedundancy.FORCE_OFF);
        if (madi4ForceSourceValue != null) {
            madi4ForceSource.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = madi4ForceSourceValue.getValue(Integer.class);
                        return ASMData.ForceMadiRedundancy.getFromCode(code);
                    },
                    madi4ForceSourceValue.valueProperty()
            ));
        }

        //build MadiSlotFacades
        slotFacades = new ArrayList<>();
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // MADI2 slots: idx of slots on Prodigy card: 0,1
        List<Map<String, ValueFX>> lowerSlotsList = valuesMap.get(VAL_TC_MADI2_SLOT);
        // Each module owns two consecutive entries in each slot list; for idx 1, OFFSET is 2, so
        // list entries 2 and 3 are used.
        int OFFSET = 2 * this.idx;

        for (int i = 0; i < 2; i++) {
            // The madi2 slot list is required and must hold at least OFFSET + 2 entries.
            Map<String, ValueFX> slotValues = lowerSlotsList.get(i + OFFSET);
            // The facade gets the local position i, not the list index, so for idx 1 the two lower
            // slots are numbered 0 and 1.
            ProdigyMadi2SlotFacade slotFacade = new ProdigyMadi2SlotFacade(virtualDeviceFX, slotValues, i);
            slotFacades.add(slotFacade);

            bindSlotFacadeLockSyncStatus(slotFacade);
        }
        // MADI4 slots: idx of slots on Prodigy card: 2,3
        List<Map<String, ValueFX>> upperSlotsList = valuesMap.get(VAL_TC_MADI4_SLOT);
        // Without a madi4 slot list only two slot facades exist, and getSlotFacade(2) or (3) then
        // throws IndexOutOfBoundsException.
        if (!Objects.isNull(upperSlotsList)) {
            for (int i = 0; i < 2; i++) {
                Map<String, ValueFX> slotValues = upperSlotsList.get(i + OFFSET);
                // Upper slots are numbered after the two lower ones; for idx 1, list entries 2 and
                // 3 become slots 2 and 3.
                int slotIdx = i + 2;
                ProdigyMadi2SlotFacade slotFacade = new ProdigyMadi2SlotFacade(virtualDeviceFX, slotValues, slotIdx);
                slotFacades.add(slotFacade);

                bindSlotFacadeLockSyncStatus(slotFacade);
            }
        }


    }


    /**
     * Builds and attaches the in binding first, then the out binding, for a facade that is already
     * constructed.
     */
    protected void bindSlotFacadeLockSyncStatus(ProdigyMadi2SlotFacade slotFacade) {
        //bind Lock Sync Status
        ObservableObjectValue<LockSyncStatus> inBinding = buildLockSyncInBinding(slotFacade);
        slotFacade.bindLockSyncInStatus(inBinding);

        ObservableObjectValue<LockSyncStatus> outBinding = buildLockSyncOutBinding(slotFacade);
        slotFacade.bindLockSyncOutStatus(outBinding);
    }

    /**
     * Called from the base constructor, so a subclass implementation runs before that subclass's
     * own field initializers and constructor body; it must not rely on them.
     */
    protected abstract ObservableObjectValue<LockSyncStatus> buildLockSyncInBinding(ProdigyMadi2SlotFacade slotFacade);

    protected abstract ObservableObjectValue<LockSyncStatus> buildLockSyncOutBinding(ProdigyMadi2SlotFacade slotFacade);


    public int getIdx() {
        return idx;
    }

    public ReadOnlyStringProperty fwVersionStatusProperty() {
        return fwVersionStatus.getReadOnlyProperty();

    }

    public String getFwVersionStatus() {
        return fwVersionStatus.get();

    }
    /**
     * True only when the device's coredVersion status matches one of the listed older patterns and
     * this module's firmware starts with v1.1. Both checks use matches(), so the whole string must
     * fit.
     */
    public boolean isUnsupportedFwVersion() {

        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // Accepts any v0.x.y or v1.x.y, v2.0 to v2.7 with any patch, and v2.8.0 to v2.8.19; for
        // example v2.8.12 matches, while v2.8.20 and v2.9.0 do not.
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))");
        Matcher matcher = compile.matcher(coredVersion);
        boolean oldCored = matcher.matches();

        // While no firmware value is bound, this is the empty default, which fails the v1.1
        // pattern, so the method returns false.
        String nbFwVersion = getFwVersionStatus();
        // The pattern is a prefix check, so v1.1.3 and also v1.10 match, while v1.0.9 does not.
        Pattern netbaseCompile = Pattern.compile("(v1\\.1.*)");
        Matcher netbaseMatcher = netbaseCompile.matcher(nbFwVersion);
        boolean newMadiNetbaseFw = netbaseMatcher.matches();
        return oldCored && newMadiNetbaseFw;
    }

    public ReadOnlyObjectProperty<ASMData.MadiRedundancy> madi2RedModeStatusProperty() {
        return madi2RedModeStatus.getReadOnlyProperty();
    }
    public ASMData.MadiRedundancy getMadi2RedModeStatus() {
        return madi2RedModeStatus.get();
    }

    public ReadOnlyBooleanProperty onlineStatusProperty() {
        return onlineStatus.getReadOnlyProperty();
    }

    public boolean isOnlineStatus() {
        return onlineStatus.get();
    }

    public ReadOnlyObjectProperty<ASMData.MadiNetbaseSyncSource> syncSourceStatusProperty() {
        return syncSourceStatus.getReadOnlyProperty();
    }

    public ASMData.MadiNetbaseSyncSource getSyncSourceStatus() {
        return syncSourceStatus.get();
    }

    public ReadOnlyObjectProperty<ASMData.MadiRedundancy> madi2RedModeProperty() {
        return madi2RedMode.getReadOnlyProperty();
    }

    public ASMData.MadiRedundancy getMadi2RedMode() {
        return madi2RedMode.get();
    }

    /**
     * Writes the enum's code to the backing ValueFX; the madi2RedMode wrapper changes only through
     * its binding when that value's property changes. A null argument or a missing backing value
     * makes this throw.
     */
    public void setMadi2RedMode(ASMData.MadiRedundancy madi2RedMode) {
        int value = madi2RedMode.getCode();
        madi2RedModeValue.setValue(value);
    }

    public ReadOnlyObjectProperty<ASMData.ForceMadiRedundancy> madi2ForceSourceProperty() {
        return madi2ForceSource.getReadOnlyProperty();
    }

    public ASMData.ForceMadiRedundancy getMadi2ForceSource() {
        return madi2ForceSource.get();
    }

    /**
     * Same write-through pattern as setMadi2RedMode, using the force-source code.
     */
    public void setMadi2ForceSource(ASMData.ForceMadiRedundancy madi2ForceSource) {
        int value = madi2ForceSource.getCode();
        madi2ForceSourceValue.setValue(value);
    }

    public ReadOnlyObjectProperty<ASMData.MadiRedundancy> madi4RedModeProperty() {
        return madi4RedMode.getReadOnlyProperty();
    }

    public ASMData.MadiRedundancy getMadi4RedMode() {
        return madi4RedMode.get();
    }

    /**
     * Writes to the madi4 module's red mode entry, independent of the madi2 one.
     */
    public void setMadi4RedMode(ASMData.MadiRedundancy madi4RedMode) {
        int value = madi4RedMode.getCode();
        madi4RedModeValue.setValue(value);
    }



    public ReadOnlyObjectProperty<ASMData.MadiNetbaseSyncSource> syncSourceProperty() {
        return syncSource.getReadOnlyProperty();
    }

    public ASMData.MadiNetbaseSyncSource getSyncSource() {
        return syncSource.get();
    }

    /**
     * Writes to the madi2 module map's syncSource entry. The sync source has no madi4 counterpart.
     */
    public void setSyncSource(ASMData.MadiNetbaseSyncSource syncSource) {
        int value = syncSource.getCode();
        syncSourceValue.setValue(value);
    }

    public ReadOnlyObjectProperty<ASMData.ForceMadiRedundancy> madi4ForceSourceProperty() {
        return madi4ForceSource.getReadOnlyProperty();
    }

    public ASMData.ForceMadiRedundancy getMadi4ForceSource() {
        return madi4ForceSource.get();
    }

    /**
     * Writes to the madi4 module's force-source entry, independent of the madi2 one.
     */
    public void setMadi4ForceSource(ASMData.ForceMadiRedundancy madi4ForceSource) {
        int value = madi4ForceSource.getCode();
        madi4ForceSourceValue.setValue(value);
    }

    /**
     * Exposes the raw madi2 ValueFX for components that bind to the domain element directly; it
     * may be null when the key was absent.
     */
    public ValueFX getRedModeComponentDomainElementFX() {
        return madi2RedModeValue;
    }

    public ValueFX getForceSourceComponentDomainElementFX() {
        return madi2ForceSourceValue;
    }

    /**
     * Raw madi4 counterparts of the two accessors above, with the same possibility of null.
     */
    public ValueFX getMadi4RedModeComponentDomainElementFX() {
        return madi4RedModeValue;
    }

    public ValueFX getMadi4ForceSourceComponentDomainElementFX() {
        return madi4ForceSourceValue;
    }





    /**
     * Returns the live list, not a copy, so changes by callers affect this facade.
     */
    public ArrayList<ProdigyMadi2SlotFacade> getSlotFacades() {
        return slotFacades;
    }

    /**
     * The parameter is a position in the slot list (0 to 3), not the module idx field, which it
     * hides.
     */
    public ProdigyMadi2SlotFacade getSlotFacade(int idx) {
        return getSlotFacades().get(idx);
    }
}
