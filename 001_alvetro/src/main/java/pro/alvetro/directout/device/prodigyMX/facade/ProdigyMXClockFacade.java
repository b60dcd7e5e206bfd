/*
 * Exposes a device's clock settings and clock status as read-only JavaFX properties, and builds
 * one combined lock/sync indicator per slot. The constructor looks up named settings and status
 * properties on the VirtualDeviceFX. It binds each one to a wrapper that turns the raw value into
 * a Boolean, Integer, Double or enum, and a wrapper keeps its default when the device has no such
 * property. Setters write to the device property, and the matching wrapper follows through its
 * binding. The per-slot indicators exist only after initLockSyncStatusMap runs. That method also
 * reaches ProdigyMXFacade and its slot facades, so those must already be available when it is
 * called.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Every public value here is a read-only view: callers observe wrappers, and changes go through
 * the setters to the device properties.
 */
public class ProdigyMXClockFacade {
    /**
     * Holds every settings and status property this facade reads, and is the key used to get the
     * shared ProdigyMXFacade for network slots.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Settings properties fetched with getProperty; any of them is null when the device does not
     * define that name.
     */
    private final PropertyFX followRangeProperty;
    private final PropertyFX manualSyncProperty;
    private final PropertyFX clockRangeProperty;

    /**
     * Bound to the settings properties above and exposed only through getReadOnlyProperty, so
     * outside code cannot unbind or overwrite them.
     */
    private final ReadOnlyBooleanWrapper followRange;
    private final ReadOnlyIntegerWrapper manualSync;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;

    /**
     * Status properties fetched with getStatusProperty, which report what the device is currently
     * doing rather than what was set.
     */
    private final PropertyFX sampleRateStatusProperty;
    private final PropertyFX syncSourceStatusProperty;
    private final PropertyFX currentClockRangeStatusProperty;

    private final ReadOnlyDoubleWrapper sampleRateStatus;
    private final ReadOnlyObjectWrapper<ProdigyData.SyncSource> syncSourceStatus;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> currentClockRangeStatus;

    /**
     * Empty after construction and filled by initLockSyncStatusMap, with one observable per slot.
     */
    private final HashMap<ProdigyMXFacade.Slot, ObservableObjectValue<LockSyncStatus>> slotSyncStatusMap;

    /**
     * Package-private, so instances come from elsewhere in this package.
     */
    ProdigyMXClockFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        this.followRangeProperty = virtualDeviceFX.getProperty("followRange");
        // Starts at false and stays false when the device has no followRange property, because the
        // binding is only made when the property exists.
        this.followRange = new ReadOnlyBooleanWrapper(false);
        if (followRangeProperty != null) {
            this.followRange.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) followRangeProperty.getValue(Boolean.class),
                    followRangeProperty.valueProperty()
            ));
        }

        this.manualSyncProperty = virtualDeviceFX.getProperty("manualSync");
        // Without a manualSync property the value stays at -1.
        this.manualSync = new ReadOnlyIntegerWrapper(-1);
        if (manualSyncProperty != null) {
            this.manualSync.bind(Bindings.createIntegerBinding(
                    () -> (Integer) manualSyncProperty.getValue(Integer.class),
                    manualSyncProperty.valueProperty()
            ));
        }

        this.clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
        // Without a clockRange property the value stays at FS_1. Otherwise the stored Integer code
        // is mapped to its enum on every change.
        this.clockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        if (clockRangeProperty != null) {
            clockRange.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = (Integer) clockRangeProperty.getValue(Integer.class);
                        return ASMData.ClockRange.getFromCode(code);
                    },
                    clockRangeProperty.valueProperty()
            ));
        }

        this.sampleRateStatusProperty = virtualDeviceFX.getStatusProperty("sampleRate");
        // Stays at 44100.0 when the device has no sampleRate status.
        this.sampleRateStatus = new ReadOnlyDoubleWrapper(44100.0);
        if (sampleRateStatusProperty != null) {
            this.sampleRateStatus.bind(Bindings.createDoubleBinding(
                    () -> (Double) sampleRateStatusProperty.getValue(Double.class),
                    sampleRateStatusProperty.valueProperty()
            ));
        }
        this.syncSourceStatusProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // Defaults to INT_44_1. The binding below maps the syncSource status code to a SyncSource,
        // and every per-slot indicator compares against this value to decide whether the slot is
        // the clock master.
        this.syncSourceStatus = new ReadOnlyObjectWrapper<>(ProdigyData.SyncSource.INT_44_1);
        if (syncSourceStatusProperty != null) {
            this.syncSourceStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = (Integer) syncSourceStatusProperty.getValue(Integer.class);
                        return ProdigyData.SyncSource.getFromCode(code, true);
                    },
                    syncSourceStatusProperty.valueProperty()
            ));
        }
        this.currentClockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        this.currentClockRangeStatus = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        // Defaults to FS_1. The current range is decoded the same way as the clockRange setting,
        // but from the status property.
        if (currentClockRangeStatusProperty != null) {
            this.currentClockRangeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = (Integer) currentClockRangeStatusProperty.getValue(Integer.class);
                        return ASMData.ClockRange.getFromCode(code);
                    },
                    currentClockRangeStatusProperty.valueProperty()
            ));
        }

        slotSyncStatusMap = new HashMap<>();
    }

    public ReadOnlyBooleanProperty followRangeProperty() {
        return followRange.getReadOnlyProperty();
    }

    public boolean isFollowRange() {
        return followRange.get();
    }

    /**
     * Writes to the device property only; isFollowRange reflects the change once the property's
     * value changes and the binding recomputes.
     */
    public void setFollowRange(boolean followRange) {
        followRangeProperty.setValue(followRange);
    }

    public ReadOnlyIntegerProperty manualSyncProperty() {
        return manualSync.getReadOnlyProperty();
    }

    public int getManualSync() {
        return manualSync.get();
    }

    /**
     * The wrapper picks up the new value through its binding, not from this call.
     */
    public void setManualSync(int manualSync) {
        manualSyncProperty.setValue(manualSync);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty() {
        return clockRange.getReadOnlyProperty();
    }

    public ASMData.ClockRange getClockRange() {
        return clockRange.get();
    }

    /**
     * Stores the enum's integer code, which the clockRange binding maps back to the enum. A null
     * range throws when getCode is called.
     */
    public void setClockRange(ASMData.ClockRange clockRange) {
        int code = clockRange.getCode();
        clockRangeProperty.setValue(code);
    }

    public ReadOnlyDoubleProperty sampleRateStatusProperty() {
        return sampleRateStatus.getReadOnlyProperty();
    }

    public double getSampleRateStatus() {
        return sampleRateStatus.get();
    }

    public ReadOnlyObjectProperty<ProdigyData.SyncSource> syncSourceStatusProperty() {
        return syncSourceStatus.getReadOnlyProperty();
    }

    public ProdigyData.SyncSource getSyncSourceStatus() {
        return syncSourceStatus.get();
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRangeStatusProperty() {
        return currentClockRangeStatus.getReadOnlyProperty();
    }

    public ASMData.ClockRange getCurrentClockRangeStatus() {
        return currentClockRangeStatus.get();
    }

    /**
     * Returns null for a slot whose observable has not been built, which covers every slot before
     * initLockSyncStatusMap has run.
     */
    public ObservableObjectValue<LockSyncStatus> getLockSyncStatus(ProdigyMXFacade.Slot slot) {
        return slotSyncStatusMap.get(slot);
    }

    /**
     * Builds a fresh observable for each Slot constant and replaces any earlier entry. Calling it
     * again creates new bindings instead of reusing the old ones.
     */
    public void initLockSyncStatusMap() {
        for (ProdigyMXFacade.Slot slot : ProdigyMXFacade.Slot.values()) {
            buildLockSyncStatusObservable(slot);
        }
    }

    /**
     * MADI1 and MADI2 take the MADI path. Every other slot is treated as a network slot.
     */
    private void buildLockSyncStatusObservable(ProdigyMXFacade.Slot slot) {
        boolean isMadi = Objects.equals(slot, ProdigyMXFacade.Slot.MADI1)
                || Objects.equals(slot, ProdigyMXFacade.Slot.MADI2);
        ObservableObjectValue<LockSyncStatus> observable;
        if (isMadi) {
            observable = buildLockSyncStatusMadiBinding(slot);
        } else {
            observable = buildLockSyncStatusNetworkBinding(slot);
        }
        slotSyncStatusMap.put(slot, observable);
    }

    /**
     * Combines the slot's module type, its own or aggregated sync status, and its SRC state into
     * one LockSyncStatus. Sub-slot values from the MADI Netbase and Netbase Duo module facades are
     * mirrored into observable lists so that the combined value recomputes when any of them
     * changes.
     */
    public ObservableObjectValue<LockSyncStatus> buildLockSyncStatusNetworkBinding(ProdigyMXFacade.Slot slot) {
        String payload = slot.getPayload();
        // Maps the "<payload>Module" status code to the kind of network module fitted in this
        // slot.
        ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> module = new ReadOnlyObjectWrapper<>();
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(payload + "Module");
        module.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    return ProdigyData.NetworkSlot.getFromCode(code);
                },
                moduleProperty.valueProperty()
        ));

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // The cast requires getSlotFacade to return a ProdigyMXNetworkFacade for every non-MADI
        // slot, or a ClassCastException is thrown here.
        ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade) facade.getSlotFacade(slot);
        BasicMadi2ModuleFacade madiNetbaseModuleFacade = netFacade.getMadi2ModuleFacade();
        List<ProdigyMadi2SlotFacade> madiNetbaseSlotFacades = madiNetbaseModuleFacade.getSlotFacades();
        BasicNetbaseDuoModuleFacade netbaseDuoFacade = netFacade.getNetbaseDuoModuleFacade();
        List<NetbaseDuoSlotFacade> netbaseDuoSlotFacades = netbaseDuoFacade.getSlotFacades();

        // The extractor makes each element's own value an observable of the list. A binding that
        // depends on the list therefore recomputes when a sub-slot's value changes, not only when
        // elements are added or removed.
        ObservableList<ObservableBooleanValue> madiNetbaseSrcProperties = FXCollections.observableArrayList(item -> new Observable[]{item});
        ObservableList<ObservableObjectValue<ASMData.SyncStatus>> madiNetbaseSyncStatusProperties = FXCollections.observableArrayList(item -> new Observable[]{item});
        for (ProdigyMadi2SlotFacade slotFacade : madiNetbaseSlotFacades) {
            SimpleBooleanProperty tmp = new SimpleBooleanProperty();
            madiNetbaseSrcProperties.add(tmp);
            // Each list element is a local property bound to one sub-slot facade property, so list
            // index i follows sub-slot i.
            tmp.bind(slotFacade.srcInProperty());
            SimpleObjectProperty<ASMData.SyncStatus> tmp1 = new SimpleObjectProperty<>();
            madiNetbaseSyncStatusProperties.add(tmp1);
            tmp1.bind(slotFacade.syncStatusProperty());
        }

        ObservableList<ObservableBooleanValue> netbaseDuoSrcProperties = FXCollections.observableArrayList(item -> new Observable[]{item});
        ObservableList<ObservableObjectValue<ASMData.SyncStatus>> netbaseDuoSyncStatusProperties = FXCollections.observableArrayList(item -> new Observable[]{item});
        // Mirrors the Netbase Duo sub-slots the same way, using srcProperty instead of
        // srcInProperty.
        for (NetbaseDuoSlotFacade slotFacade : netbaseDuoSlotFacades) {
            SimpleBooleanProperty tmp = new SimpleBooleanProperty();
            netbaseDuoSrcProperties.add(tmp);
            tmp.bind(slotFacade.srcProperty());
            SimpleObjectProperty<ASMData.SyncStatus> tmp1 = new SimpleObjectProperty<>();
            netbaseDuoSyncStatusProperties.add(tmp1);
            tmp1.bind(slotFacade.syncStatusProperty());
        }

        ReadOnlyObjectWrapper<ASMData.SyncStatus> sync = new ReadOnlyObjectWrapper<>();
        // Read only for standard modules; the netbase variants ignore this device status and
        // aggregate their sub-slots instead.
        PropertyFX syncProperty = virtualDeviceFX.getStatusProperty(payload + "Sync");
        // Standard modules report their own sync state; MADI Netbase and Netbase Duo aggregate their sub-slots
        sync.bind(Bindings.createObjectBinding(
                () -> {
                    ProdigyData.NetworkSlot theModule = module.get();
                    if (theModule.isStandard()) {
                        Integer code = (Integer) syncProperty.getValue(Integer.class);
                        return ASMData.SyncStatus.getFromCode(code);
                    }
                    if (theModule.isMadiNetbase()) {
                        // A MADI4 netbase counts four sub-slots and any other MADI netbase counts
                        // two, so the sub-slot facade list must hold at least that many entries.
                        int madiSize = theModule.isMadi4Netbase() ? 4 : 2;
                        int lockCount = 0;
                        int syncCount = 0;
                        for (int i = 0; i < madiSize; i++) {
                            ProdigyMadi2SlotFacade slotFacade = madiNetbaseSlotFacades.get(i);
                            ASMData.SyncStatus slotSyncStatus = slotFacade.getSyncStatus();
                            if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.SYNC)) {
                                lockCount++;
                                syncCount++;
                            } else if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.LOCK)) {
                                lockCount++;
                            }
                        }
                        // Worked case for two sub-slots: SYNC and LOCK give lockCount 2 and
                        // syncCount 1, so the result is LOCK. SYNC and SYNC give 2 and 2, so the
                        // result is SYNC. NO_LOCK and NO_LOCK give 0, so the result is NO_LOCK.
                        if (lockCount == 0) return ASMData.SyncStatus.NO_LOCK;
                        if (lockCount == syncCount) return ASMData.SyncStatus.SYNC;
                        return ASMData.SyncStatus.LOCK;
                    }
                    if (theModule.isNetbaseDuo()) {
                        int lockCount = 0;
                        int syncCount = 0;
                        // A Netbase Duo always counts exactly its first two sub-slots, and the
                        // same counting rule applies as for the MADI netbase.
                        for (int i = 0; i < 2; i++) {
                            NetbaseDuoSlotFacade slotFacade = netbaseDuoSlotFacades.get(i);
                            ASMData.SyncStatus slotSyncStatus = slotFacade.getSyncStatus();
                            if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.SYNC)) {
                                lockCount++;
                                syncCount++;
                            } else if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.LOCK)) {
                                lockCount++;
                            }
                        }
                        if (lockCount == 0) return ASMData.SyncStatus.NO_LOCK;
                        if (lockCount == syncCount) return ASMData.SyncStatus.SYNC;
                        return ASMData.SyncStatus.LOCK;
                    }
                    return null;
                },
                module, syncProperty.valueProperty(), madiNetbaseSrcProperties, madiNetbaseSyncStatusProperties,
                netbaseDuoSrcProperties, netbaseDuoSyncStatusProperties
        ));
        ReadOnlyBooleanWrapper srcActive = new ReadOnlyBooleanWrapper(false);
        // The slot's own SRC switch, read from the settings properties rather than the status
        // properties.
        PropertyFX srcActiveProperty = virtualDeviceFX.getProperty(payload + "Src");
        srcActive.bind(Bindings.createBooleanBinding(
                () -> (Boolean) srcActiveProperty.getValue(Boolean.class),
                srcActiveProperty.valueProperty()
        ));

        // True when SRC is on for all of the module's relevant sub-slots. Those are the first two
        // mirrored MADI entries for a MADI2 netbase, every MADI entry for a MADI4 netbase, and
        // every Duo entry for a Netbase Duo. For example, a Duo with one sub-slot on and one off
        // gives false.
        ReadOnlyBooleanWrapper globalSrcActive = new ReadOnlyBooleanWrapper(false);
        globalSrcActive.bind(Bindings.createBooleanBinding(
                () -> {
                    ProdigyData.NetworkSlot mod = module.get();
                    if (mod.isMadi2Netbase()) {
                        boolean tmp = true;
                        for (ObservableBooleanValue tmpActive : madiNetbaseSrcProperties.subList(0, 2)) {
                            tmp &= tmpActive.get();
                        }
                        return tmp;
                    }
                    if (mod.isMadi4Netbase()) {
                        boolean tmp = true;
                        for (ObservableBooleanValue tmpActive : madiNetbaseSrcProperties) {
                            tmp &= tmpActive.get();
                        }
                        return tmp;
                    }
                    if (mod.isNetbaseDuo()) {
                        boolean tmp = true;
                        for (ObservableBooleanValue tmpActive : netbaseDuoSrcProperties) {
                            tmp &= tmpActive.get();
                        }
                        return tmp;
                    }
                    // For any other module, SRC counts as active only when the module type has
                    // hardware SRC and the slot's own Src flag is set.
                    boolean hasHardwareSRC = ProdigyData.NetworkSlot.hasHardwareSRC(mod);
                    return hasHardwareSRC && srcActive.get();
                },
                srcActive, module, madiNetbaseSrcProperties, madiNetbaseSyncStatusProperties,
                netbaseDuoSrcProperties, netbaseDuoSyncStatusProperties
        ));

        // The combined indicator. An EMPTY module is DISABLED. Otherwise the aggregated sync
        // status is refined by whether this slot is the device's current sync source and by which
        // SRC paths are active.
        return Bindings.createObjectBinding(
                () -> {
                    ProdigyData.NetworkSlot theModule = module.get();
                    if (Objects.equals(theModule, ProdigyData.NetworkSlot.EMPTY))
                        return LockSyncStatus.DISABLED;
                    ASMData.SyncStatus syncStatus = sync.get();
                    switch (syncStatus) {
                        case SYNC -> {
                            // The slot is master when the device's reported sync source equals the
                            // source this slot stands for.
                            ProdigyData.SyncSource mySource = slot.getSyncSource();
                            ProdigyData.SyncSource theSource = getSyncSourceStatus();
                            if (Objects.equals(theSource, mySource)) {
                                boolean netIsStandard = theModule.isStandard();
                                if (netIsStandard) return LockSyncStatus.MASTER;
                                // A master netbase shows MIXED_SRC_MASTER if at least one mirrored
                                // sub-slot has SRC on, and plain MASTER if none do.
                                if (theModule.isMadiNetbase()) {
                                    boolean partialSrcActive = false;
                                    for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                                        partialSrcActive |= prop.get();
                                    }
                                    if (partialSrcActive) {
                                        return LockSyncStatus.MIXED_SRC_MASTER;
                                    } else {
                                        return LockSyncStatus.MASTER;
                                    }
                                }
                                if (theModule.isNetbaseDuo()) {
                                    boolean partialSrcActive = false;
                                    for (ObservableBooleanValue prop : netbaseDuoSrcProperties) {
                                        partialSrcActive |= prop.get();
                                    }
                                    if (partialSrcActive) {
                                        return LockSyncStatus.MIXED_SRC_MASTER;
                                    } else {
                                        return LockSyncStatus.MASTER;
                                    }
                                }
                                // A master whose module is neither standard nor a netbase variant
                                // leaves the switch and reaches the DISABLED return at the end.
                                break;
                            }
                            // The all-sub-slots check comes before the any-sub-slot check. When
                            // every sub-slot has SRC on, the result is SRC rather than MIXED_SRC.
                            boolean globalActive = globalSrcActive.get();
                            if (globalActive) return LockSyncStatus.SRC;
                            if (theModule.isMadiNetbase()) {
                                boolean partialSrcActive = false;
                                for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                                    partialSrcActive |= prop.get();
                                }
                                if (partialSrcActive) {
                                    return LockSyncStatus.MIXED_SRC;
                                } else {
                                    return LockSyncStatus.SYNC;
                                }
                            }
                            if (theModule.isNetbaseDuo()) {
                                boolean partialSrcActive = false;
                                for (ObservableBooleanValue prop : netbaseDuoSrcProperties) {
                                    partialSrcActive |= prop.get();
                                }
                                if (partialSrcActive) {
                                    return LockSyncStatus.MIXED_SRC;
                                } else {
                                    return LockSyncStatus.SYNC;
                                }
                            }
                            return LockSyncStatus.SYNC;
                        }
                        case LOCK -> {
                            boolean globalActive = globalSrcActive.get();
                            ProdigyData.SyncSource mySource = slot.getSyncSource();
                            ProdigyData.SyncSource theSource = getSyncSourceStatus();
                            // For a MADI netbase that is master but only locked, the result
                            // depends on the sub-slot chosen as the netbase's own sync source.
                            if (theModule.isMadiNetbase()) {
                                if (Objects.equals(theSource, mySource)) {
                                    ASMData.MadiNetbaseSyncSource madiNetbaseSyncSource = madiNetbaseModuleFacade.getSyncSource();
                                    // The netbase sync source code minus one is used as the
                                    // sub-slot index. A code of 0 gives -1 and returns MASTER
                                    // without checking any sub-slot. A code of 2 checks sub-slot
                                    // 1, and that sub-slot being NO_LOCK gives NO_LOCK_MASTER.
                                    int code = madiNetbaseSyncSource.getCode() - 1;
                                    if (code < 0) return LockSyncStatus.MASTER;
                                    ProdigyMadi2SlotFacade slotFacade = madiNetbaseModuleFacade.getSlotFacade(code);
                                    if (Objects.equals(slotFacade.getSyncStatus(), ASMData.SyncStatus.NO_LOCK))
                                        return LockSyncStatus.NO_LOCK_MASTER;
                                    else return LockSyncStatus.MASTER;
                                }
                                if (globalActive) return LockSyncStatus.SRC;
                                boolean partialSrcActive = false;
                                for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                                    partialSrcActive |= prop.get();
                                }
                                if (partialSrcActive) {
                                    return LockSyncStatus.MIXED_SRC;
                                } else {
                                    return LockSyncStatus.LOCK;
                                }
                            }
                            // A locked Netbase Duo that is master is always MASTER; no sub-slot is
                            // checked.
                            if (theModule.isNetbaseDuo()) {
                                if (Objects.equals(theSource, mySource)) {
                                    return LockSyncStatus.MASTER;
                                }
                                if (globalActive) return LockSyncStatus.SRC;
                                boolean partialSrcActive = false;
                                for (ObservableBooleanValue prop : netbaseDuoSrcProperties) {
                                    partialSrcActive |= prop.get();
                                }
                                if (partialSrcActive) {
                                    return LockSyncStatus.MIXED_SRC;
                                } else {
                                    return LockSyncStatus.LOCK;
                                }

                            }
                            // Standard modules have no sub-slots, so a locked slot shows SRC when
                            // its SRC is active and LOCK otherwise.
                            if (globalActive) return LockSyncStatus.SRC;
                            else return LockSyncStatus.LOCK;
                        }
                        // Without lock, the only distinction is whether this slot is the selected
                        // master source.
                        case NO_LOCK -> {
                            ProdigyData.SyncSource mySource = slot.getSyncSource();
                            ProdigyData.SyncSource theSource = getSyncSourceStatus();
                            if (Objects.equals(theSource, mySource)) {
                                return LockSyncStatus.NO_LOCK_MASTER;
                            } else {
                                return LockSyncStatus.NO_LOCK;
                            }
                        }
                    }
                    return LockSyncStatus.DISABLED;
                },
                module, sync, globalSrcActive, madiNetbaseSrcProperties, syncSourceStatusProperty()
        );
    }

    /**
     * Builds the indicator for a MADI slot from its module type, its own sync status and its SRC
     * switches. Unlike network slots, no sub-slot aggregation is involved.
     */
    public ObservableObjectValue<LockSyncStatus> buildLockSyncStatusMadiBinding(ProdigyMXFacade.Slot slot) {
        String payload = slot.getPayload();
        ReadOnlyObjectWrapper<ProdigyData.MADISlot> module = new ReadOnlyObjectWrapper<>();
        // Maps the "<payload>Module" status code to a MADISlot; an EMPTY module disables the
        // indicator.
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(payload + "Module");
        module.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    return ProdigyData.MADISlot.getFromCode(code);
                },
                moduleProperty.valueProperty()
        ));

        ReadOnlyObjectWrapper<ASMData.SyncStatus> sync = new ReadOnlyObjectWrapper<>();
        PropertyFX syncProperty = virtualDeviceFX.getStatusProperty(payload + "Sync");
        // Decodes the "<payload>Sync" status code. The module is a dependency, so this recomputes
        // when the module changes as well as when the code changes.
        sync.bind(Bindings.createObjectBinding(
                () -> {
                    ProdigyData.MADISlot theModule = module.get();
                    Integer code = (Integer) syncProperty.getValue(Integer.class);
                    return ASMData.SyncStatus.getFromCode(code);
                },
                module, syncProperty.valueProperty()
        ));

        ReadOnlyBooleanWrapper fastSrcActive = new ReadOnlyBooleanWrapper(false);
        // The fast SRC switch for this slot's input, read from the settings properties.
        PropertyFX fastSrcActiveProperty = virtualDeviceFX.getProperty(payload + "InFastSrc");
        fastSrcActive.bind(Bindings.createBooleanBinding(
                () -> (Boolean) fastSrcActiveProperty.getValue(Boolean.class),
                fastSrcActiveProperty.valueProperty()
        ));
        ReadOnlyBooleanWrapper srcBypass = new ReadOnlyBooleanWrapper(false);
        // The SRC bypass switch; when it is on it cancels the fast SRC switch in the combined
        // value.
        PropertyFX srcBypassProperty = virtualDeviceFX.getProperty(payload + "SrcBypass");
        srcBypass.bind(Bindings.createBooleanBinding(
                () -> (Boolean) srcBypassProperty.getValue(Boolean.class),
                srcBypassProperty.valueProperty()
        ));

        return Bindings.createObjectBinding(
                () -> {
                    ProdigyData.MADISlot theModule = module.get();
                    if (Objects.equals(theModule, ProdigyData.MADISlot.EMPTY))
                        return LockSyncStatus.DISABLED;
                    // SRC counts only when fast SRC is on and bypass is off. With fast SRC on and
                    // bypass on the result is false, so a locked slot shows LOCK instead of SRC.
                    boolean globalSrcActive = fastSrcActive.get() && !srcBypass.get();
                    ASMData.SyncStatus syncStatus = sync.get();
                    switch (syncStatus) {
                        // A synced slot that is the selected source is MASTER whatever its SRC
                        // state. Otherwise it shows SRC or SYNC.
                        case SYNC -> {
                            ProdigyData.SyncSource mySource = slot.getSyncSource();
                            ProdigyData.SyncSource theSource = getSyncSourceStatus();
                            if (Objects.equals(mySource, theSource)) {
                                return LockSyncStatus.MASTER;
                            }
                            if (globalSrcActive) return LockSyncStatus.SRC;
                            return LockSyncStatus.SYNC;
                        }
                        // A locked MADI slot is never shown as master; only the SRC state picks
                        // between SRC and LOCK.
                        case LOCK -> {
                            if (globalSrcActive) return LockSyncStatus.SRC;
                            else return LockSyncStatus.LOCK;
                        }
                        case NO_LOCK -> {
                            ProdigyData.SyncSource mySource = slot.getSyncSource();
                            ProdigyData.SyncSource theSource = getSyncSourceStatus();
                            if (Objects.equals(theSource, mySource)) {
                                return LockSyncStatus.NO_LOCK_MASTER;
                            } else {
                                return LockSyncStatus.NO_LOCK;
                            }
                        }
                    }
                    // Reached for any sync status other than the three handled cases.
                    return LockSyncStatus.DISABLED;
                },
                module, fastSrcActive, srcBypass, sync, syncSourceStatusProperty()
        );
    }
}
