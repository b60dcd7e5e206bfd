/*
 * Drives a lock/sync status LED for one network slot of a Prodigy device. linkToProperties turns
 * raw device status properties into derived JavaFX bindings, chiefly networkSync and
 * globalSrcActive. Those raw properties are the global sync source, the fitted module kind, the
 * slot sync code and the SRC flags, plus the per-port properties of the MADI netbase and Netbase
 * Duo facades that subclasses supply. updateStatus then reads those bindings and picks one
 * LockSyncStatus, weighing whether this slot is the device's global sync master and whether SRC is
 * on for all, some or none of its ports. Slot number and MX flag travel through the constructor as
 * named parameters and are read back in setup and linkToProperties; the bindings must exist before
 * updateStatus runs.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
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
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Subclasses only supply the two module facades; all binding and status logic lives here, and the
 * protected fields give them access to the slot's derived state.
 */
public abstract class NetworkStatusLed extends DefaultLockSyncLed {

    /**
     * Sync source value that stands for this slot, NETWORK followed by the one-based slot number;
     * compared with syncSource to tell whether this slot is the device's global master.
     */
    protected ProdigyData.SyncSource  mySource;
    /**
     * Device last passed to linkToProperties; the bindings themselves capture local PropertyFX
     * references rather than reading through this field.
     */
    protected VirtualDeviceFX         virtualDeviceFX;

    /**
     * Device-wide sync master decoded from the syncSource status code, with the code table chosen
     * by isMX.
     */
    @DefaultListenable
    private   ReadOnlyObjectWrapper<ProdigyData.SyncSource>          syncSource;
    /**
     * Kind of module fitted in this slot, decoded from the slot's Module status code; it selects
     * the branch taken by networkSync, globalSrcActive and updateStatus.
     */
    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.NetworkSlot>         networkModule;
    /**
     * True unless the device is an MC model, where it follows demo mode or the fast SRC license.
     */
    @DefaultListenable
    protected BooleanProperty                                        hasLicense;
    /**
     * One boolean per MADI netbase port mirroring that port's SRC input flag, in facade port
     * order; index i here refers to the same port as index i of the sync status list.
     */
    @DefaultListenable
    private   ObservableList<ObservableBooleanValue>                 madiNetbaseSrcProperties;
    @DefaultListenable
    private   ObservableList<ObservableObjectValue<ASMData.SyncStatus>> madiNetbaseSyncStatusProperties;
    /**
     * Netbase Duo counterparts of the two MADI netbase lists, with the same index pairing between
     * SRC flags and sync states.
     */
    @DefaultListenable
    private   ObservableList<ObservableBooleanValue>                 netbaseDuoSrcProperties;
    @DefaultListenable
    private   ObservableList<ObservableObjectValue<ASMData.SyncStatus>> netbaseDuoSyncStatusProperties;
    /**
     * Aggregate sync state of the whole slot, combined from the device code or the module ports as
     * built in linkToProperties.
     */
    @DefaultListenable
    private   ReadOnlyObjectWrapper<ASMData.SyncStatus>              networkSync;
    /**
     * Port the MADI netbase module syncs to, or AUTO_SYNC; port codes are one-based.
     */
    @DefaultListenable
    private   ReadOnlyObjectProperty<ASMData.MadiNetbaseSyncSource>  madiNetbaseSyncSource;
    @DefaultListenable
    private   ReadOnlyObjectProperty<ASMData.NetbaseDuoSyncSource>   netbaseDuoSyncSource;
    /**
     * True when SRC counts as active for the whole slot, following the rules of its binding in
     * linkToProperties.
     */
    @DefaultListenable
    protected ReadOnlyBooleanWrapper                                 globalSrcActive;
    /**
     * Mirrored from an optional per-slot device property; stays false when the device does not
     * expose it.
     */
    @DefaultListenable
    protected ReadOnlyBooleanWrapper                                 srcBypass;
    /**
     * Mirrored from an optional per-slot device property; stays false when the device does not
     * expose it, and is ANDed with hasLicense and not srcBypass.
     */
    @DefaultListenable
    protected ReadOnlyBooleanWrapper                                 fastSrcActive;

    /**
     * Zero-based slot index; device property names and mySource both use slotNumber + 1.
     */
    protected int     slotNumber;
    /**
     * Selects the sync source code table used by the syncSource binding.
     */
    private   boolean isMX;

    /**
     * Construct a new Sync Status Led for a Prodigy Network Slot
     * @param virtualDeviceFX {@link VirtualDeviceFX} to be Led'ed
     * @param radius Led Radius
     * @param slotNumber Network Slot number
     * @param isMX Defines if Prodigy is a MX model
     */
    public NetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotNumber, boolean isMX) {
        // The names "slotNumber" and "isMX" are the keys that setup and linkToProperties read back
        // through getParameters, so they must match exactly.
        super(virtualDeviceFX, radius, new DefaultControlParameter("slotNumber", slotNumber), new DefaultControlParameter("isMX", isMX));
    }

    /**
     * Construct a new Sync Status Led for a Prodigy Network Slot (non MX model)
     * @param virtualDeviceFX {@link VirtualDeviceFX} to be Led'ed
     * @param radius Led Radius
     * @param slotNumber Network Slot number
     */
    public NetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotNumber) {
        // Non-MX devices use the default sync source code table.
        this(virtualDeviceFX, radius, slotNumber, false);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The syncSource binding reads isMX on every recompute, so this must run before that
        // binding is first evaluated.
        isMX = (Boolean) getParameters().get("isMX");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Slot 0 maps to mySource NETWORK1 and to properties named network1...; valueOf throws
        // IllegalArgumentException when no such constant exists.
        slotNumber = (Integer) getParameters().get("slotNumber");
        mySource = ProdigyData.SyncSource.valueOf("NETWORK"+(slotNumber + 1));
        this.virtualDeviceFX = virtualDeviceFX;

        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // Starts null and is then bound, so it recomputes whenever the raw status code changes.
        syncSource = new ReadOnlyObjectWrapper<>(null);
        syncSource.bind(Bindings.createObjectBinding(() -> {
            Integer code = syncSourceProperty.getValue(Integer.class);
            return ProdigyData.SyncSource.getFromCode(code, isMX);
        }, syncSourceProperty.valueProperty()));

        // For slotNumber 1 this reads the status property network2Module.
        PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network"+(slotNumber+1)+"Module");
        networkModule = new ReadOnlyObjectWrapper<>();
        networkModule.bind(Bindings.createObjectBinding(() -> {
            Integer code = networkModuleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, networkModuleProperty.valueProperty()));

        // Defaults to licensed; only MC devices replace this value with a binding.
        hasLicense = new SimpleBooleanProperty(true);
        boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        if (isMC) {
            ASMLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);
            ReadOnlyBooleanProperty fastSrcValidProperty = mcLicenses.licenseValidProperty("license_fast_src");
            // Demo mode counts as licensed, so either flag being true makes hasLicense true.
            hasLicense.bind(Bindings.createBooleanBinding(() -> {
                boolean fastSrcLicense = fastSrcValidProperty.get();
                boolean demoMode = mcLicenses.isDemoMode();
                return demoMode || fastSrcLicense;
            }, fastSrcValidProperty, mcLicenses.demoModeProperty()));
        }

        // madi netbase port src and sync status properties
        BasicMadi2ModuleFacade madiNetbaseModuleFacade = getMadiNetbaseModuleFacade(virtualDeviceFX, slotNumber);
        // The facade comes from the subclass and is fetched whatever module is fitted, so these
        // port lists are built even when the slot holds another kind of module.
        madiNetbaseSyncSource = madiNetbaseModuleFacade.syncSourceStatusProperty();
        List<ProdigyMadi2SlotFacade> madiNetbaseSlotFacades = madiNetbaseModuleFacade.getSlotFacades();
        // The extractor makes the list report an update whenever a contained property changes, so
        // bindings that depend on the list recompute on per-port changes and not only on adds and
        // removes.
        madiNetbaseSrcProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
        madiNetbaseSyncStatusProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
        // Each port gets its own local property bound to the facade's, so list order equals facade
        // port order.
        for (ProdigyMadi2SlotFacade slotFacade : madiNetbaseSlotFacades) {
            SimpleBooleanProperty tmp = new SimpleBooleanProperty();
            madiNetbaseSrcProperties.add(tmp);
            tmp.bind(slotFacade.srcInProperty());
            SimpleObjectProperty<ASMData.SyncStatus> tmp1 = new SimpleObjectProperty<>();
            madiNetbaseSyncStatusProperties.add(tmp1);
            tmp1.bind(slotFacade.syncStatusProperty());
        }

        // netbaseduo port sync and src properties
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = getNetbaseDuoModuleFacade(virtualDeviceFX, slotNumber);
        // Same structure as the MADI netbase block, applied to the Netbase Duo ports.
        netbaseDuoSyncSource = netbaseDuoModuleFacade.syncSourceProperty();
        netbaseDuoSrcProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
        netbaseDuoSyncStatusProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
        List<NetbaseDuoSlotFacade> netbaseDuoSlotFacades = netbaseDuoModuleFacade.getSlotFacades();
        for (NetbaseDuoSlotFacade slotFacade : netbaseDuoSlotFacades) {
            SimpleBooleanProperty tmp = new SimpleBooleanProperty();
            netbaseDuoSrcProperties.add(tmp);
            tmp.bind(slotFacade.srcProperty());
            SimpleObjectProperty<ASMData.SyncStatus> tmp1 = new SimpleObjectProperty<>();
            netbaseDuoSyncStatusProperties.add(tmp1);
            tmp1.bind(slotFacade.syncStatusProperty());
        }

        // network sync
        PropertyFX networkSyncProperty = virtualDeviceFX.getStatusProperty("network"+(slotNumber+1)+"Sync");
        networkSync = new ReadOnlyObjectWrapper<>();
        // Standard slots report the device's own sync code, MADI netbase and Netbase Duo slots
        // aggregate their ports, and any other kind yields NO_LOCK.
        networkSync.bind(Bindings.createObjectBinding(() -> {
            ProdigyData.NetworkSlot networkSlot = networkModule.getValue();

            if (networkSlot.isStandard()) {
                Integer code = networkSyncProperty.getValue(Integer.class);
                return ASMData.SyncStatus.getFromCode(code);
            } else if (networkSlot.isMadiNetbase()) {
                // MADI4 netbase modules check four ports and others check two; the list must hold
                // at least that many entries.
                int madiSize = networkSlot.isMadi4Netbase() ? 4 :2;
                // SYNC counts as both locked and synced and LOCK only as locked; any other value,
                // null included, counts as neither.
                int lockCount = 0;
                int syncCount = 0;
                for (int i = 0; i< madiSize; i++) {
                    ObservableObjectValue<ASMData.SyncStatus> slotSyncStatusProperty = madiNetbaseSyncStatusProperties.get(i);
                    ASMData.SyncStatus slotSyncStatus = slotSyncStatusProperty.get();
                    if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.SYNC)) {
                        lockCount++;
                        syncCount++;
                    } else if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.LOCK)) {
                        lockCount++;
                    }
                }

                // No locked port gives NO_LOCK, all locked ports synced gives SYNC, and anything
                // else gives LOCK. Example: ports SYNC and LOCK give lockCount 2 and syncCount 1,
                // so LOCK; ports SYNC and NO_LOCK give 1 and 1, so SYNC.
                if (lockCount == 0) {
                    return ASMData.SyncStatus.NO_LOCK;
                } else if (lockCount == syncCount) {
                    return ASMData.SyncStatus.SYNC;
                } else {
                    return ASMData.SyncStatus.LOCK;
                }
            } else if (networkSlot.isNetbaseDuo()) {
                int lockCount = 0;
                int syncCount = 0;
                // Netbase Duo is always read as two ports, with the same counting and result rule
                // as the MADI netbase case.
                for (int i = 0; i< 2; i++) {
                    ObservableObjectValue<ASMData.SyncStatus> slotSyncStatusProperty = netbaseDuoSyncStatusProperties.get(i);
                    ASMData.SyncStatus slotSyncStatus = slotSyncStatusProperty.get();
                    if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.SYNC)) {
                        lockCount++;
                        syncCount++;
                    } else if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.LOCK)) {
                        lockCount++;
                    }
                }

                if (lockCount == 0) {
                    return ASMData.SyncStatus.NO_LOCK;
                } else if (lockCount == syncCount) {
                    return ASMData.SyncStatus.SYNC;
                } else {
                    return ASMData.SyncStatus.LOCK;
                }
            }

            // Reached for any module kind other than the three handled above.
            return ASMData.SyncStatus.NO_LOCK;
        }, networkModule, madiNetbaseSyncStatusProperties, netbaseDuoSyncStatusProperties, networkSyncProperty.valueProperty()));

        // fast SRC and SRC bypass properties
        fastSrcActive = new ReadOnlyBooleanWrapper(false);
        PropertyFX fastSrcActiveProperty = virtualDeviceFX.getProperty("network"+(slotNumber+1)+"FastSrc");
        // getProperty can return null on devices without this per-slot property; fastSrcActive
        // then keeps its initial false.
        if (!Objects.isNull(fastSrcActiveProperty)) {
            fastSrcActive.bind(Bindings.createBooleanBinding( () -> fastSrcActiveProperty.getValue(Boolean.class), fastSrcActiveProperty.valueProperty()));
        }
        srcBypass = new ReadOnlyBooleanWrapper(false);
        PropertyFX srcBypassProperty = virtualDeviceFX.getProperty("network"+(slotNumber+1)+"SrcBypass");
        // Same optional handling for the bypass flag: without the property, srcBypass stays false
        // and never blocks fast SRC.
        if (!Objects.isNull(srcBypassProperty)) {
            srcBypass.bind(Bindings.createBooleanBinding( () -> srcBypassProperty.getValue(Boolean.class), srcBypassProperty.valueProperty()));
        }
        PropertyFX srcActiveProperty = virtualDeviceFX.getProperty("network"+(slotNumber+1)+"Src");
        this.globalSrcActive = new ReadOnlyBooleanWrapper(false);
        // The port lists are among the dependencies, so a change to any port's SRC flag or sync
        // state re-evaluates this binding.
        this.globalSrcActive.bind(Bindings.createBooleanBinding(() -> {
            ProdigyData.NetworkSlot netModule = networkModule.get();
            if (netModule.isMadiNetbase()) {
                // A MADI4_IO module never counts as SRC active.
                if (Objects.equals(netModule, ProdigyData.NetworkSlot.MADI4_IO)) {
                    return false;
                } else {
                    int madiSize = netModule.isMadi4Netbase() ? 4 :2;
                    // Starts true and ANDs in the SRC flag of each port that is not NO_LOCK, so
                    // unlocked ports are ignored. Example: port 0 LOCK with SRC on and port 1
                    // NO_LOCK with SRC off gives true; if every port is NO_LOCK the result is also
                    // true.
                    boolean tmp = true;
                    for (int i = 0; i< madiSize; i++) {
                        ObservableObjectValue<ASMData.SyncStatus> slotSyncStatusProperty = madiNetbaseSyncStatusProperties.get(i);
                        ASMData.SyncStatus slotSyncStatus = slotSyncStatusProperty.get();
                        if (!Objects.equals(slotSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
                            ObservableBooleanValue srcProperty = madiNetbaseSrcProperties.get(i);
                            boolean src = srcProperty.get();
                            tmp &= src;
                        }
                    }
                    return tmp;
                }
            }
            if (netModule.isNetbaseDuo()) {
                // Same rule for the two Netbase Duo ports.
                boolean tmp = true;
                for (int i = 0; i< 2; i++) {
                    ObservableObjectValue<ASMData.SyncStatus> slotSyncStatusProperty = netbaseDuoSyncStatusProperties.get(i);
                    ASMData.SyncStatus slotSyncStatus = slotSyncStatusProperty.get();
                    if (!Objects.equals(slotSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
                        ObservableBooleanValue srcProperty = netbaseDuoSrcProperties.get(i);
                        boolean src = srcProperty.get();
                        tmp &= src;
                    }
                }
                return tmp;
            }
            // fast SRC counts when active, licensed (for MC) and not bypassed; slots with hardware SRC also report their own SRC flag
            boolean tmp = fastSrcActive.get() && hasLicense.get() && !srcBypass.get();
            // Example: fast SRC on and licensed but bypassed gives false, yet a slot with hardware
            // SRC whose Src flag is true still yields true.
            if (ProdigyData.NetworkSlot.hasHardwareSRC(netModule)) {
                tmp |= srcActiveProperty.getValue(Boolean.class);
            }
            return tmp;
        }, fastSrcActive, srcBypass, srcActiveProperty.valueProperty(), hasLicense, networkModule,
           madiNetbaseSrcProperties, madiNetbaseSyncStatusProperties, netbaseDuoSyncStatusProperties, netbaseDuoSrcProperties));
    }

    /**
     * Returns the MADI netbase facade for this slot; linkToProperties calls it whatever module is
     * fitted and reads its port facades in order.
     */
    protected abstract BasicMadi2ModuleFacade getMadiNetbaseModuleFacade(VirtualDeviceFX virtualDeviceFX, int slotNumber);

    /**
     * Returns the Netbase Duo facade for this slot, used the same way as the MADI netbase one.
     */
    protected abstract BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade(VirtualDeviceFX virtualDeviceFX, int slotNumber);

    @Override
    public void updateStatus() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.getValue();
        // An EMPTY slot shows DISABLED and skips every other check.
        if (Objects.equals(networkModule, ProdigyData.NetworkSlot.EMPTY)) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        // network sync
        ASMData.SyncStatus syncStatus = networkSync.get();
        // Branches on the aggregated slot state; within each branch, being the global master
        // (syncSource equal to mySource) is checked before any SRC state.
        switch (syncStatus) {
            case NO_LOCK -> {
                ProdigyData.SyncSource theMaster = syncSource.get();
                // An unlocked slot that is still the selected master shows NO_LOCK_MASTER.
                if (Objects.equals(theMaster, mySource)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
            }
            case LOCK -> {
                // Read once for all module kinds in the LOCK case.
                boolean srcActive = globalSrcActive.get();
                if (networkModule.isMadiNetbase()) {
                    ProdigyData.SyncSource theMaster = syncSource.get();
                    if (Objects.equals(theMaster, mySource)) {
                        // part of global master
                        ASMData.MadiNetbaseSyncSource currentSource = madiNetbaseSyncSource.get();
                        // AUTO_SYNC shows MASTER directly; otherwise the selected port decides.
                        if (Objects.equals(currentSource, ASMData.MadiNetbaseSyncSource.AUTO_SYNC)) {
                            setStatus(LockSyncStatus.MASTER);
                        } else {
                            // Port codes are one-based, so code 1 selects list index 0. If the
                            // selected port is NO_LOCK, the LED shows NO_LOCK_MASTER even though
                            // the slot as a whole is locked.
                            int slotIdx = currentSource.getCode() - 1;
                            ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = madiNetbaseSyncStatusProperties.get(slotIdx);
                            ASMData.SyncStatus slotSyncStatus = syncStatusProperty.get();
                            if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
                                setStatus(LockSyncStatus.NO_LOCK_MASTER);
                            } else {
                                setStatus(LockSyncStatus.MASTER);
                            }
                        }
                    } else if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        // Every port in the list is scanned, unlocked ones included, unlike the
                        // globalSrcActive rule; any single port with SRC on gives MIXED_SRC.
                        boolean partialSrcActive = false;
                        for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                            partialSrcActive |= prop.get();
                        }
                        if (partialSrcActive) {
                            setStatus(LockSyncStatus.MIXED_SRC);
                        } else {
                            setStatus(LockSyncStatus.LOCK);
                        }
                    }
                } else if (networkModule.isNetbaseDuo()) {
                    ProdigyData.SyncSource theMaster = syncSource.get();
                    // Mirrors the MADI netbase branch, using the Netbase Duo sync source and port
                    // lists.
                    if (Objects.equals(theMaster, mySource)) {
                        // part of global master
                        ASMData.NetbaseDuoSyncSource currentSource = netbaseDuoSyncSource.get();
                        if (Objects.equals(currentSource, ASMData.NetbaseDuoSyncSource.AUTO_SYNC)) {
                            setStatus(LockSyncStatus.MASTER);
                        } else {
                            int slotIdx = currentSource.getCode() - 1;
                            ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = netbaseDuoSyncStatusProperties.get(slotIdx);
                            ASMData.SyncStatus slotSyncStatus = syncStatusProperty.get();
                            if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
                                setStatus(LockSyncStatus.NO_LOCK_MASTER);
                            } else {
                                setStatus(LockSyncStatus.MASTER);
                            }
                        }
                    } else if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        boolean partialSrcActive = false;
                        for (ObservableBooleanValue prop : netbaseDuoSrcProperties) {
                            partialSrcActive |= prop.get();
                        }
                        if (partialSrcActive) {
                            setStatus(LockSyncStatus.MIXED_SRC);
                        } else {
                            setStatus(LockSyncStatus.LOCK);
                        }
                    }
                } else {
                    // other Network Slots
                    if (srcActive) {
                        // For these slots srcActive can come from fast SRC or from a hardware SRC
                        // flag.
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.LOCK);
                    }
                }
            }
            case SYNC -> {
                ProdigyData.SyncSource theMaster = syncSource.get();
                if (Objects.equals(theMaster, mySource)) {
                    // A synced master with a standard module shows MASTER; port-based modules
                    // first check their ports' SRC flags.
                    if (networkModule.isStandard()) {
                        setStatus(LockSyncStatus.MASTER);
                    } else if (networkModule.isMadiNetbase()) {
                        // Any single port with SRC on marks a synced master as MIXED_SRC_MASTER
                        // before the selected port is consulted.
                        boolean srcActive = false;
                        for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                            srcActive |= prop.get();
                        }
                        if (srcActive) {
                            setStatus(LockSyncStatus.MIXED_SRC_MASTER);
                        } else {
                            ASMData.MadiNetbaseSyncSource currentSource = madiNetbaseSyncSource.get();
                            if (Objects.equals(currentSource, ASMData.MadiNetbaseSyncSource.AUTO_SYNC)) {
                                setStatus(LockSyncStatus.MASTER);
                            } else {
                                // Same one-based port mapping as in the LOCK case.
                                int slotIdx = currentSource.getCode() - 1;
                                ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = madiNetbaseSyncStatusProperties.get(slotIdx);
                                ASMData.SyncStatus slotSyncStatus = syncStatusProperty.get();
                                if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
                                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                                } else {
                                    setStatus(LockSyncStatus.MASTER);
                                }
                            }
                        }
                    } else if (networkModule.isNetbaseDuo()) {
                        // Same check for Netbase Duo ports: any SRC gives MIXED_SRC_MASTER,
                        // otherwise the selected port decides.
                        boolean srcActive = false;
                        for (ObservableBooleanValue prop : netbaseDuoSrcProperties) {
                            srcActive |= prop.get();
                        }
                        if (srcActive) {
                            setStatus(LockSyncStatus.MIXED_SRC_MASTER);
                        } else {
                            ASMData.NetbaseDuoSyncSource currentSource = netbaseDuoSyncSource.get();
                            if (Objects.equals(currentSource, ASMData.NetbaseDuoSyncSource.AUTO_SYNC)) {
                                setStatus(LockSyncStatus.MASTER);
                            } else {
                                int slotIdx = currentSource.getCode() - 1;
                                ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = netbaseDuoSyncStatusProperties.get(slotIdx);
                                ASMData.SyncStatus slotSyncStatus = syncStatusProperty.get();
                                if (Objects.equals(slotSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
                                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                                } else {
                                    setStatus(LockSyncStatus.MASTER);
                                }
                            }
                        }
                    }

                } else {
                    // Not the master: full SRC wins, then partial SRC on port-based modules,
                    // otherwise SYNC.
                    boolean srcActive = globalSrcActive.get();
                    if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else if (networkModule.isMadiNetbase()) {
                        boolean partialSrcActive = false;
                        for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                            partialSrcActive |= prop.get();
                        }
                        if (partialSrcActive) {
                            setStatus(LockSyncStatus.MIXED_SRC);
                        } else {
                            setStatus(LockSyncStatus.SYNC);
                        }
                    } else if (networkModule.isNetbaseDuo()) {
                        boolean partialSrcActive = false;
                        for (ObservableBooleanValue prop : netbaseDuoSrcProperties) {
                            partialSrcActive |= prop.get();
                        }
                        if (partialSrcActive) {
                            setStatus(LockSyncStatus.MIXED_SRC);
                        } else {
                            setStatus(LockSyncStatus.SYNC);
                        }
                    } else {
                        // Standard and other module kinds without full SRC show SYNC.
                        setStatus(LockSyncStatus.SYNC);
                    }
                }
            }
        }
    }
}
