/*
 * Drives a lock/sync status LED for one network slot of the device. linkToProperties gets
 * properties from the device facade: clock, network slot, the slot's MADI/Netbase and Netbase Duo
 * submodules, and licenses. It mirrors each submodule slot's SRC flag and sync status into
 * observable lists, and builds two derived bindings: an aggregate syncStatus and a network-wide
 * globalSrcActive flag. updateStatus reads these and the clock's chosen sync source, then picks
 * one LockSyncStatus through setStatus. linkToProperties must run before updateStatus, because
 * every field it reads is null until then.
 */
package pro.alvetro.directout.gui.maven.led.clock;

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
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * LED for the network whose zero-based index is passed to the constructor; that index selects both
 * the network facade and the clock source this LED compares against.
 */
public class MavenNetworkStatusLed extends DefaultLockSyncLed {

    /**
     * Key under which the constructor stores the network index in the control parameters;
     * linkToProperties reads the index back by this key.
     */
    public static final String PARAMETER_INDEX = "netIdx";

    /**
     * Clock source value that stands for this network, e.g. netIdx 0 gives NETWORK1; the LED shows
     * a master state only when syncSource equals it.
     */
    private MavenData.SyncSource source;

    /**
     * Sync source currently selected by the clock facade.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;

    /**
     * Module type currently fitted in this network slot; its kind (standard, MADI/Netbase, Netbase
     * Duo, empty) picks every branch below.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;

    /**
     * Aggregate sync status of the network; bound in linkToProperties and read once per
     * updateStatus call.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.SyncStatus> syncStatus;

    /**
     * One bound mirror per MADI/Netbase slot, in slot-facade order, so index i is slot i; the list
     * extractor makes the list fire when any element changes, so bindings that depend on the list
     * recompute.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> madiNetbaseSrcProperties;

    /**
     * Per-slot sync status mirrors, indexed like madiNetbaseSrcProperties.
     */
    @DefaultListenable
    private ObservableList<ObservableObjectValue<ASMData.SyncStatus>> madiNetbaseSyncStatusProperties;

    /**
     * True when SRC counts as active for the whole network; built from module kind, per-slot flags
     * and the licence state.
     */
    @DefaultListenable
    private ReadOnlyBooleanWrapper globalSrcActive;

    /**
     * Slot selection of the MADI/Netbase submodule; a non-AUTO_SYNC value's code minus one indexes
     * the slot lists.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.MadiNetbaseSyncSource> madiNetbaseSyncSource;

    // Netbase Duo sync
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.NetbaseDuoSyncSource> netbaseDuoSyncSource;

    /**
     * True when the fast SRC licence is valid or the device is in demo mode.
     */
    @DefaultListenable
    protected BooleanProperty licenseValid;

    /**
     * Per-slot SRC mirrors for the Netbase Duo submodule, in slot-facade order.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> netbaseDuoSrcProperties;

    /**
     * Per-slot sync status mirrors for the Netbase Duo submodule.
     */
    @DefaultListenable
    private ObservableList<ObservableObjectValue<ASMData.SyncStatus>> netbaseDuoSyncStatusProperties;

    /**
     * Fast SRC and bypass flags of the network facade; only the standard-module branch of
     * globalSrcActive reads them.
     */
    private ReadOnlyBooleanProperty fastSrcEnabled;
    private ReadOnlyBooleanProperty srcBypass;

    ////////////////////////////////////////////////////////

    public MavenNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double dimension, int netIdx) {
        // Stores netIdx as a control parameter so that linkToProperties can read it later instead
        // of keeping a separate field.
        super(virtualDeviceFX, dimension, new DefaultControlParameter(PARAMETER_INDEX, netIdx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // The cast assumes the parameter holds an Integer; any other type fails here.
        int netIdx = (int) getParameters().get(PARAMETER_INDEX);
        // valueOf throws IllegalArgumentException when no constant has that name, so netIdx must
        // map to an existing NETWORKn value.
        source = MavenData.SyncSource.valueOf("NETWORK" + (netIdx + 1));

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();

        syncSource = clockFacade.syncSourceStatusProperty();

        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
        module = networkFacade.moduleProperty();

        BasicMadi2ModuleFacade madiNetbaseModuleFacade = networkFacade.getMadi2ModuleFacade();

        madiNetbaseSyncSource = madiNetbaseModuleFacade.syncSourceStatusProperty();

        // The extractor returns each element as its own Observable, so a change inside one mirror
        // fires an update on the list itself.
        madiNetbaseSrcProperties =
                FXCollections.observableArrayList(p -> new Observable[]{(ObservableBooleanValue) p});
        madiNetbaseSyncStatusProperties =
                FXCollections.observableArrayList(p -> new Observable[]{(ObservableObjectValue<ASMData.SyncStatus>) p});

        List<ProdigyMadi2SlotFacade> madiNetbaseSlotFacades = madiNetbaseModuleFacade.getSlotFacades();
        for (ProdigyMadi2SlotFacade slotFacade : madiNetbaseSlotFacades) {

            // Each slot gets a fresh local property bound to the facade's flag, keeping the list
            // contents owned by this LED while values follow the facade.
            SimpleBooleanProperty tmp = new SimpleBooleanProperty();
            madiNetbaseSrcProperties.add(tmp);
            tmp.bind(slotFacade.srcInProperty());

            SimpleObjectProperty<ASMData.SyncStatus> tmp1 = new SimpleObjectProperty<>();
            madiNetbaseSyncStatusProperties.add(tmp1);
            tmp1.bind(slotFacade.syncStatusProperty());
        }

        // Netbase Duo

        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = networkFacade.getNetbaseDuoModuleFacade();

        // Netbase Duo gets the same setup as MADI/Netbase: a sync source plus per-slot SRC and
        // sync status mirrors.
        netbaseDuoSyncSource = netbaseDuoModuleFacade.syncSourceProperty();

        netbaseDuoSrcProperties =
                FXCollections.observableArrayList(p -> new Observable[]{(ObservableBooleanValue) p});
        netbaseDuoSyncStatusProperties =
                FXCollections.observableArrayList(p -> new Observable[]{(ObservableObjectValue<ASMData.SyncStatus>) p});

        List<NetbaseDuoSlotFacade> netbaseDuoSlotFacades = netbaseDuoModuleFacade.getSlotFacades();
        for (NetbaseDuoSlotFacade slotFacade : netbaseDuoSlotFacades) {

            SimpleBooleanProperty tmp = new SimpleBooleanProperty();
            netbaseDuoSrcProperties.add(tmp);
            tmp.bind(slotFacade.srcProperty());

            SimpleObjectProperty<ASMData.SyncStatus> tmp1 = new SimpleObjectProperty<>();
            netbaseDuoSyncStatusProperties.add(tmp1);
            tmp1.bind(slotFacade.syncStatusProperty());
        }

        // Created before binding so updateStatus always reads a wrapper, never a raw binding.
        syncStatus = new ReadOnlyObjectWrapper<>();

        // Standard modules report the network facade's own status. MADI/Netbase and Duo modules
        // combine their slots: SYNC counts toward lock and sync, LOCK toward lock only, any other
        // value toward neither. Example: SYNC, LOCK gives lockCount 2, syncCount 1, so LOCK; SYNC,
        // SYNC gives SYNC; NO_LOCK, NO_LOCK gives NO_LOCK.
        syncStatus.bind(Bindings.createObjectBinding(() -> {

            // module must hold a non-null NetworkSlot; null makes the method calls below throw,
            // and another SlotType fails the cast.
            MavenData.NetworkSlot currentModule = (MavenData.NetworkSlot) module.get();

            if (currentModule.isStandard()) {
                return networkFacade.getSyncStatus();
            } else if (currentModule.isMadiNetbase()) {

                // Only the first two or four slots are read, so the slot list must hold at least
                // that many entries or get(i) throws.
                int madiSize = currentModule.isMadi4Netbase() ? 4 : 2;

                int lockCount = 0;
                int syncCount = 0;

                for (int i = 0; i < madiSize; i++) {

                    ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = madiNetbaseSyncStatusProperties.get(i);
                    ASMData.SyncStatus slotStatus = syncStatusProperty.get();

                    if (Objects.equals(slotStatus, ASMData.SyncStatus.SYNC)) {
                        lockCount++;
                        syncCount++;
                    } else if (Objects.equals(slotStatus, ASMData.SyncStatus.LOCK)) {
                        lockCount++;
                    }
                }

                // No locked slot gives NO_LOCK; every locked slot also synced gives SYNC; a mix of
                // LOCK and SYNC gives LOCK.
                if (lockCount == 0) {
                    return ASMData.SyncStatus.NO_LOCK;
                } else if (lockCount == syncCount) {
                    return ASMData.SyncStatus.SYNC;
                } else {
                    return ASMData.SyncStatus.LOCK;
                }
            } else if (currentModule.isNetbaseDuo()) {

                int lockCount = 0;
                int syncCount = 0;

                // Duo modules always read exactly slots 0 and 1.
                for (int i = 0; i < 2; i++) {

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
            } else {
                // Any other module kind, such as an empty slot, counts as not locked.
                return ASMData.SyncStatus.NO_LOCK;
            }

        }, module, madiNetbaseSyncStatusProperties, netbaseDuoSyncStatusProperties, networkFacade.syncStatusProperty()));

        // Sample Rate Converter

        licenseValid = new SimpleBooleanProperty(false);

        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // Validity of the licence under this key feeds licenseValid.
        ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty("license_fast_src_slot_a");

        // Recomputes when either the licence flag or demo mode changes; demo mode alone is enough
        // to make it true.
        licenseValid.bind(Bindings.createBooleanBinding(() -> {

            boolean isLicenseValid = licenseValidProperty.get();
            boolean demoMode = licensesFacade.isDemoMode();

            return demoMode || isLicenseValid;
        }, licenseValidProperty, licensesFacade.demoModeProperty()));

        fastSrcEnabled = networkFacade.fastSrcEnabledProperty();
        srcBypass = networkFacade.srcBypassProperty();

        // MADI4_IO is never SRC-active. Other MADI/Netbase and Duo modules AND the SRC flags of
        // the slots that are not NO_LOCK, e.g. [LOCK with SRC on, NO_LOCK with SRC off] gives
        // true, and all slots NO_LOCK gives true because no slot is checked. Standard modules need
        // fast SRC enabled, not bypassed, and licensed, OR'd with the hardware SRC flag when the
        // module has hardware SRC. The dependency list covers every value the lambda reads, so it
        // recomputes on any of them.
        globalSrcActive = new ReadOnlyBooleanWrapper(false);

        globalSrcActive.bind(Bindings.createBooleanBinding(() -> {

            MavenData.NetworkSlot netModule = (MavenData.NetworkSlot) module.get();

            if (netModule.isMadiNetbase()) {

                if (Objects.equals(netModule, MavenData.NetworkSlot.MADI4_IO)) {
                    return false;
                } else {

                    boolean tmp = true;

                    int madiSize = netModule.isMadi4Netbase() ? 4 : 2;

                    for (int i = 0; i < madiSize; i++) {

                        ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = madiNetbaseSyncStatusProperties.get(i);
                        ASMData.SyncStatus slotStatus = syncStatusProperty.get();

                        if (!Objects.equals(slotStatus, ASMData.SyncStatus.NO_LOCK)) {

                            ObservableBooleanValue srcProperty = madiNetbaseSrcProperties.get(i);
                            boolean slotSrc = srcProperty.get();

                            tmp &= slotSrc;
                        }
                    }

                    return tmp;
                }
            } else if (netModule.isNetbaseDuo()) {

                boolean tmp = true;

                for (int i = 0; i < 2; i++) {

                    ObservableObjectValue<ASMData.SyncStatus> slotSyncStatusProperty = netbaseDuoSyncStatusProperties.get(i);
                    ASMData.SyncStatus slotSyncStatus = slotSyncStatusProperty.get();

                    if (!Objects.equals(slotSyncStatus, ASMData.SyncStatus.NO_LOCK)) {

                        ObservableBooleanValue srcProperty = netbaseDuoSrcProperties.get(i);
                        boolean src = srcProperty.get();

                        tmp &= src;
                    }
                }

                return tmp;
            } else {

                boolean isFastSrcEnabled = fastSrcEnabled.get();
                boolean isSrcBypass = srcBypass.get();
                boolean isLicenseValid = licenseValid.get();

                boolean tmp = isFastSrcEnabled && !isSrcBypass && isLicenseValid;
                boolean hasHardwareSRC = MavenData.NetworkSlot.hasHardwareSRC(netModule);

                if (hasHardwareSRC) {
                    tmp |= networkFacade.isSrcEnabled();
                }

                return tmp;
            }
        }, module, fastSrcEnabled, srcBypass,
                networkFacade.srcEnabledProperty(), madiNetbaseSrcProperties, madiNetbaseSyncStatusProperties,
                licenseValid, netbaseDuoSyncStatusProperties, netbaseDuoSrcProperties));
    }

    /**
     * Maps module, aggregate status, master selection and SRC state onto one LED status. Each
     * switch case sets one status, except where a branch below does not match.
     */
    public void updateStatus() {

        ASMData.SlotType currentModule = module.get();

        // An empty slot disables the LED whatever the sync status reports.
        boolean isEmpty = Objects.equals(currentModule, MavenData.NetworkSlot.EMPTY);

        if (isEmpty) {

            setStatus(LockSyncStatus.DISABLED);
        } else {

            ASMData.SyncStatus currentSyncStatus = syncStatus.get();

            switch (currentSyncStatus) {
                // An unlocked network shows the master variant when the clock has selected this
                // network as its source.
                case NO_LOCK:

                    MavenData.SyncSource theMaster = syncSource.get();
                    if (Objects.equals(theMaster, source)) {
                        setStatus(LockSyncStatus.NO_LOCK_MASTER);
                    } else {
                        setStatus(LockSyncStatus.NO_LOCK);
                    }
                    break;

                case LOCK:
                    MavenData.NetworkSlot netSlot = (MavenData.NetworkSlot) currentModule;

                    // Read once here and shared by all three module branches of the LOCK case.
                    boolean srcActive = globalSrcActive.get();

                    if (netSlot.isMadiNetbase()) {

                        theMaster = syncSource.get();
                        if (Objects.equals(theMaster, source)) {

                            ASMData.MadiNetbaseSyncSource currentSource = madiNetbaseSyncSource.get();

                            // For a master MADI/Netbase network, AUTO_SYNC counts as master
                            // directly; otherwise the selected slot decides, and an unlocked
                            // selected slot shows NO_LOCK_MASTER.
                            if (Objects.equals(currentSource, ASMData.MadiNetbaseSyncSource.AUTO_SYNC)) {
                                setStatus(LockSyncStatus.MASTER);
                            } else {

                                // Codes are one-based: code 1 gives slot index 0; the code must
                                // lie within the list bounds.
                                int slotIdx = currentSource.getCode() - 1;

                                ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = madiNetbaseSyncStatusProperties.get(slotIdx);
                                ASMData.SyncStatus slotStatus = syncStatusProperty.get();

                                if (Objects.equals(slotStatus, ASMData.SyncStatus.NO_LOCK)) {
                                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                                } else {
                                    setStatus(LockSyncStatus.MASTER);
                                }
                            }
                        } else if (srcActive) {
                            setStatus(LockSyncStatus.SRC);
                        } else {
                            setStatus(LockSyncStatus.LOCK);
                        }
                    } else if (netSlot.isNetbaseDuo()) {

                        theMaster = syncSource.get();
                        if (Objects.equals(theMaster, source)) {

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

                            // Reached only when globalSrcActive is false: some slot running SRC
                            // gives MIXED_SRC, none gives plain LOCK.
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
                    } else if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.LOCK);
                    }
                    break;

                case SYNC:
                    netSlot = (MavenData.NetworkSlot) currentModule;

                    theMaster = syncSource.get();
                    if (Objects.equals(theMaster, source)) {

                        // A synced standard module that is the clock source is simply MASTER.
                        boolean netIsStandard = netSlot.isStandard();
                        if (netIsStandard) {
                            setStatus(LockSyncStatus.MASTER);
                        } else if (netSlot.isMadiNetbase()) {

                            // Unlike globalSrcActive, this ORs the SRC flag of every slot in the
                            // list, including unlocked ones and slots past the first two on a
                            // two-slot module, so any one slot suffices for SRC.
                            srcActive = false;
                            for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                                srcActive |= prop.get();
                            }

                            if (srcActive) {
                                setStatus(LockSyncStatus.SRC);
                            } else {

                                ASMData.MadiNetbaseSyncSource currentSource = madiNetbaseSyncSource.get();

                                if (Objects.equals(currentSource, ASMData.MadiNetbaseSyncSource.AUTO_SYNC)) {
                                    setStatus(LockSyncStatus.MASTER);
                                } else {

                                    int slotIdx = currentSource.getCode() - 1;

                                    ObservableObjectValue<ASMData.SyncStatus> syncStatusProperty = madiNetbaseSyncStatusProperties.get(slotIdx);
                                    ASMData.SyncStatus slotStatus = syncStatusProperty.get();

                                    if (Objects.equals(slotStatus, ASMData.SyncStatus.NO_LOCK)) {
                                        setStatus(LockSyncStatus.NO_LOCK_MASTER);
                                    } else {
                                        setStatus(LockSyncStatus.MASTER);
                                    }
                                }
                            }
                        } else if (netSlot.isNetbaseDuo()) {

                            // For Duo, SRC on any slot while master gives MIXED_SRC_MASTER rather
                            // than SRC.
                            srcActive = false;
                            for (ObservableBooleanValue prop : netbaseDuoSrcProperties) {
                                srcActive |= prop.get();
                            }

                            if (srcActive) {
                                setStatus(LockSyncStatus.MIXED_SRC_MASTER);
                            } else {

                                // With no slot running SRC, the status follows the same
                                // selected-slot rule as the LOCK case.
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

                        // Not the clock source: network-wide SRC wins, otherwise partial SRC is
                        // checked per module kind.
                        srcActive = globalSrcActive.get();
                        if (srcActive) {
                            setStatus(LockSyncStatus.SRC);
                        } else {

                            if (netSlot.isMadiNetbase()) {

                                // For MADI/Netbase, any slot running SRC shows full SRC, while Duo
                                // shows MIXED_SRC for the same situation.
                                boolean partialSrcActive = false;
                                for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                                    partialSrcActive |= prop.get();
                                }

                                if (partialSrcActive) {
                                    setStatus(LockSyncStatus.SRC);
                                } else {
                                    setStatus(LockSyncStatus.SYNC);
                                }
                            } else if (netSlot.isNetbaseDuo()) {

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
                                setStatus(LockSyncStatus.SYNC);
                            }
                        }
                    }
                    break;

                // Any other sync status value leaves the LED unchanged.
                default:
                    break;
            }
        }
    }
}
