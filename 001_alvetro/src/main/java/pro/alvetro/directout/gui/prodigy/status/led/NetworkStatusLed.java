/*
 * Abstract driver for the lock/sync LED of one network slot, chosen by a zero-based slotNumber;
 * device property names and the sync source use slotNumber + 1. linkToProperties converts raw
 * device properties into typed observable wrappers: module type, sync status, the per-slot SRC
 * flags from the subclass-supplied MADI Netbase module facade, fast SRC and bypass. It combines
 * them into globalSrcActive. updateStatus must run after linkToProperties and only reads these
 * cached values to choose among DISABLED, NO_LOCK, NO_LOCK_MASTER, LOCK, SRC, MIXED_SRC, SYNC,
 * MASTER and MIXED_SRC_MASTER.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import java.util.ArrayList;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.licenses.ProdigyLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetworkStatusLed extends DefaultLockSyncLed {
    /**
     * Sync source representing this slot; slot 0 maps to NETWORK1.
     */
    private ProdigyData.SyncSource mySource;
    private PropertyFX syncSource;
    /**
     * This field and srcBypass default to false and stay false when the device has no matching
     * property.
     */
    private ReadOnlyBooleanWrapper fastSrcActive;
    private ReadOnlyBooleanWrapper srcBypass;
    @DefaultListenable
    private BooleanProperty hasLicense;
    @DefaultListenable
    private ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModule;
    @DefaultListenable
    private ReadOnlyBooleanWrapper globalSrcActive;
    @DefaultListenable
    private ReadOnlyObjectWrapper<ProdigyData.SyncStatus> networkSync;
    /**
     * One Boolean per slot facade, in the facade list's order, mirroring each slot's SRC-in flag;
     * the MADI 2 Netbase rule depends on this order.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> madiNetbaseSrcProperties;

    public NetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotNumber) {
        super(virtualDeviceFX, radius, new DefaultControlParameter("slotNumber", slotNumber));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotNumber = (Integer) getParameters().get("slotNumber");
        // valueOf throws IllegalArgumentException if no NETWORK constant exists for slotNumber +
        // 1.
        mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (slotNumber + 1));
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + (slotNumber + 1) + "Module");
        networkModule = new ReadOnlyObjectWrapper<>();
        // Re-derives the NetworkSlot enum from the raw integer code each time the device value
        // changes.
        networkModule.bind(Bindings.createObjectBinding(() -> {
            Integer code = networkModuleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, networkModuleProperty.valueProperty()));

        // True by default; it is bound to the license only on MC devices, where demo mode alone
        // also counts as licensed.
        hasLicense = new SimpleBooleanProperty(true);

        boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        if(isMC) {
            ValueFX fastSrcValue = ProdigyMCLicensesFacade.getLicenseValidValue(virtualDeviceFX, "license_fast_src");
            ProdigyLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);

            hasLicense.bind(Bindings.createBooleanBinding(() -> {
                boolean fastSrcLicense = fastSrcValue.getValue(Boolean.class);
                boolean demoMode = mcLicenses.isDemoMode();

                return demoMode || fastSrcLicense;
            }, fastSrcValue.valueProperty(), mcLicenses.demoModeProperty()));
        }

        // Supplied by the subclass for this slot; its slot list is iterated below and must not be
        // null.
        ProdigyMadi2ModuleFacade madiNetbaseModuleFacade = getMadiNetbaseModuleFacade(virtualDeviceFX, slotNumber);
        ArrayList<ProdigyMadi2SlotFacade> madiNetbaseSlotFacade = madiNetbaseModuleFacade.getSlotFacades();
        PropertyFX networkSyncProperty = virtualDeviceFX.getStatusProperty("network" + (slotNumber + 1) + "Sync");
        this.networkSync = new ReadOnlyObjectWrapper<>();
        // networkModule is a dependency even though the lambda does not read it, so a module
        // change also recomputes the sync status.
        networkSync.bind(Bindings.createObjectBinding(() -> {
            Integer code = networkSyncProperty.getValue(Integer.class);
            return ProdigyData.SyncStatus.getFromCode(code);
        }, networkModule, networkSyncProperty.valueProperty()));
        // The extractor makes the list report changes of each element's value.
        this.madiNetbaseSrcProperties = FXCollections.observableArrayList(srcProperty -> new Observable[]{srcProperty});
        for (ProdigyMadi2SlotFacade slotFacade : madiNetbaseSlotFacade) {
            // Each wrapper is bound to its slot's SRC-in property, so a slot change fires the
            // list's extractor and globalSrcActive recomputes.
            SimpleBooleanProperty tmp = new SimpleBooleanProperty();
            madiNetbaseSrcProperties.add(tmp);
            tmp.bind(slotFacade.srcInProperty());
        }

        this.globalSrcActive = new ReadOnlyBooleanWrapper(false);

        this.fastSrcActive = new ReadOnlyBooleanWrapper(false);
        PropertyFX fastSrcActiveProperty = virtualDeviceFX.getProperty("network" + (slotNumber + 1) + "FastSrc");
        // The fast-SRC and bypass properties are optional per device; without them the wrappers
        // keep their false defaults.
        if(!Objects.isNull(fastSrcActiveProperty)) {
            this.fastSrcActive.bind(Bindings.createBooleanBinding(() -> fastSrcActiveProperty.getValue(Boolean.class), fastSrcActiveProperty.valueProperty()));
        }
        this.srcBypass = new ReadOnlyBooleanWrapper(false);
        PropertyFX srcBypassProperty = virtualDeviceFX.getProperty("network" + (slotNumber + 1) + "SrcBypass");
        if(!Objects.isNull(srcBypassProperty)) {
            this.srcBypass.bind(Bindings.createBooleanBinding(() -> srcBypassProperty.getValue(Boolean.class), srcBypassProperty.valueProperty()));
        }
        // This property has no null check and its valueProperty() is read in the dependency list,
        // so it must exist for every slot.
        PropertyFX srcActiveProperty = virtualDeviceFX.getProperty("network" + (slotNumber + 1) + "Src");
        // Combined SRC flag. For MADI 2 Netbase it is the AND of the first two slot flags, and for
        // MADI 4 Netbase the AND of all flags (true for an empty list). For any other module it is
        // licensed, unbypassed fast SRC, OR the hardware SRC flag when the module has hardware
        // SRC. Example: fast SRC true, license false, module with hardware SRC and Src true gives
        // true.
        globalSrcActive.bind(Bindings.createBooleanBinding(() -> {
            ProdigyData.NetworkSlot netModule = networkModule.get();
            // networkModule is dereferenced here, so the module code must map to a non-null
            // NetworkSlot.
            if(netModule.isMadi2Netbase()) {
                // Only the first two slots count for a MADI 2 Netbase module.
                boolean tmp = true;
                // subList(0, 2) requires the facade to have at least two slots.
                for (ObservableBooleanValue srcActive : madiNetbaseSrcProperties.subList(0, 2)) {
                    tmp &= srcActive.get();
                }
                return tmp;
            } else if(netModule.isMadi4Netbase()) {
                boolean tmp = true;
                for (ObservableBooleanValue srcActive : madiNetbaseSrcProperties) {
                    tmp &= srcActive.get();
                }
                return tmp;
            } else {
                boolean tmp = (fastSrcActive.get() && hasLicense.get()) && !srcBypass.get();
                if(ProdigyData.NetworkSlot.hasHardwareSRC(netModule)) {
                    tmp |= srcActiveProperty.getValue(Boolean.class);
                }
                return tmp;
            }
        }, fastSrcActive, srcBypass, srcActiveProperty.valueProperty(), hasLicense, networkModule, madiNetbaseSrcProperties));
    }

    public void updateStatus() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.getValue();
        // Objects.equals tolerates a null module here without throwing.
        if (Objects.equals(networkModule, ProdigyData.NetworkSlot.EMPTY)) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        // Any non-empty module clears the disabled flag before a live status is set.
        setDisabled(false);

        ProdigyData.SyncStatus syncStatus = this.networkSync.get();
        switch (syncStatus) {
            case NO_LOCK -> {
                int slotNumber = (Integer) getParameters().get("slotNumber");
                // Derives this slot's code arithmetically from NETWORK1, so slot 1 gives
                // NETWORK1's code plus 1; the SYNC branch compares with mySource's code instead.
                int mySyncSourceCode = ProdigyData.SyncSource.NETWORK1.getCode() + slotNumber;
                if (syncSource.getValue().equals(mySyncSourceCode)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
            }
            case LOCK -> {
                // Full SRC shows SRC. Otherwise a MADI 2 Netbase module with any active slot shows
                // MIXED_SRC; this scan covers all flags, not just the first two. Example: flags
                // [true, false] make globalSrcActive false but gotActiveSrc true, so the LED shows
                // MIXED_SRC.
                boolean srcActive = globalSrcActive.get();
                if (srcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    if(networkModule.isMadi2Netbase()) {
                        boolean gotActiveSrc = false;
                        for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                            gotActiveSrc |= prop.get();
                        }
                        if (gotActiveSrc) {
                            setStatus(LockSyncStatus.MIXED_SRC);
                        } else {
                            setStatus(LockSyncStatus.LOCK);
                        }
                    } else {
                        setStatus(LockSyncStatus.LOCK);
                    }
                }
            }
            case SYNC -> {
                if (syncSource.getValue().equals(mySource.getCode())) {
                    // As sync master, a standard module always shows MASTER; any other module
                    // shows MIXED_SRC_MASTER when at least one slot flag is active.
                    boolean netIsStandard = networkModule.isStandard();
                    if(netIsStandard) {
                        setStatus(LockSyncStatus.MASTER);
                    } else {
                        boolean srcActive = false;
                        for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                            srcActive |= prop.get();
                        }
                        if (srcActive) {
                            setStatus(LockSyncStatus.MIXED_SRC_MASTER);
                        } else {
                            setStatus(LockSyncStatus.MASTER);
                        }
                    }
                } else {
                    // Same precedence as the LOCK branch, but it falls back to SYNC instead of
                    // LOCK.
                    boolean srcActive = globalSrcActive.get();
                    if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        if(networkModule.isMadi2Netbase()) {
                            boolean gotActiveSrc = false;
                            for (ObservableBooleanValue prop : madiNetbaseSrcProperties) {
                                gotActiveSrc |= prop.get();
                            }
                            if (gotActiveSrc) {
                                setStatus(LockSyncStatus.MIXED_SRC);
                            } else {
                                setStatus(LockSyncStatus.SYNC);
                            }
                        } else {
                            setStatus(LockSyncStatus.SYNC);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called once from linkToProperties to get the module facade whose slot SRC flags feed
     * madiNetbaseSrcProperties for this slotNumber.
     */
    protected abstract ProdigyMadi2ModuleFacade getMadiNetbaseModuleFacade(VirtualDeviceFX virtualDeviceFX, int slotNumber);
}
