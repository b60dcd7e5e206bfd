/*
 * Shows the lock, sync and sample-rate-conversion state of one network slot, chosen by the netIdx
 * parameter. linkToProperties builds three derived properties: a sync status re-read from the
 * network facade whenever its raw property changes, a license flag that is also true in demo mode,
 * and a combined flag that tells whether fast SRC or hardware SRC is active on the slot.
 * updateStatus reads the module, the sync status, the selected master source and that combined
 * flag to set one LockSyncStatus. It disables the LED for an empty slot. linkToProperties must run
 * first, because the constructor leaves all these fields null.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetworkStatusLed extends DefaultLockSyncLed {

    // STATIC CONTENT

    public static final String PARAMETER_INDEX = "netIdx";

    // INSTANCE CONTENT

    // SOURCE represented by this LED
    private AceData.SyncSource source;

    // SYNC SOURCE property
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;

    // module
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;

    // SYNC STATUS property
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.SyncStatus> syncStatus;

    // source of incompatibility 1 - there is any SRC active on this network slot
    @DefaultListenable
    private ReadOnlyBooleanWrapper globalSrcActive;
    // source of incompatibility 3 - is licensed (or demo mode)
    @DefaultListenable
    protected BooleanProperty licenseValid;
    // source of incompatibility 2 - is fast SRC configured on Network level
    private ReadOnlyBooleanProperty fastSrcEnabled;
    // source of incompatibility 4 - is SRC bypassed
    private ReadOnlyBooleanProperty srcBypass;

    // CONSTRUCTORS

    public AceNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int netIdx) {
        super(virtualDeviceFX, radius,
                new DefaultControlParameter[] {
                        new DefaultControlParameter(PARAMETER_INDEX, netIdx)
                });
        // no initialization of properties here
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // obtain index
        int idx = (int) this.getParameters().get(PARAMETER_INDEX);
        // Index 0 maps to the constant NETWORK1; an index with no matching constant makes valueOf
        // throw IllegalArgumentException.
        source = AceData.SyncSource.valueOf("NETWORK" + (idx + 1));

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        // SYNC SOURCE
        syncSource = clockFacade.syncSourceStatusProperty();

        AceNetworkFacade networkFacade = theFacade.getNetworkFacade(idx);

        // module
        module = networkFacade.moduleProperty();

        // A local wrapper whose value comes from getSyncStatus and is recomputed each time
        // syncStatusProperty invalidates, instead of using the facade property directly.
        syncStatus = new ReadOnlyObjectWrapper<>();
        syncStatus.bind(
                Bindings.createObjectBinding(
                        networkFacade::getSyncStatus,
                        networkFacade.syncStatusProperty()
                )
        );

        // Starts false, then follows the binding below.
        licenseValid = new SimpleBooleanProperty(false);

        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty("license_fast_src_slot_a");
        licenseValid.bind(
                Bindings.createBooleanBinding(
                        () -> {
                            boolean isLicenseValid = licenseValidProperty.get();
                            boolean demoMode = licensesFacade.isDemoMode();
                            // Demo mode overrides the license, so demo on with no license still
                            // yields true.
                            return demoMode || isLicenseValid;
                        },
                        licenseValidProperty,
                        licensesFacade.demoModeProperty()
                )
        );

        // These two must be assigned before the SRC binding below is created, because they are
        // passed to it as dependencies.
        fastSrcEnabled = networkFacade.fastSrcEnabledProperty();
        srcBypass = networkFacade.srcBypassProperty();

        // there is any SRC active on this network slot
        globalSrcActive = new ReadOnlyBooleanWrapper(false);
        globalSrcActive.bind(
            Bindings.createBooleanBinding(
                ()-> {
                    // The cast expects a NetworkSlot; any other SlotType throws ClassCastException
                    // when the binding is evaluated.
                    AceData.NetworkSlot netModule = (AceData.NetworkSlot) module.get();

                    boolean isFastSrcEnabled = fastSrcEnabled.get();
                    boolean isSrcBypass = srcBypass.get();
                    boolean isLicenseValid = licenseValid.get();
                    // Fast SRC counts only when it is enabled, not bypassed and licensed.
                    final boolean srcActive = isFastSrcEnabled && !isSrcBypass && isLicenseValid;
                    boolean tmp = srcActive;
                    boolean hasHardwareSRC = AceData.NetworkSlot.hasHardwareSRC(netModule);
                    // Modules with hardware SRC add a second path. For example, fast SRC off but
                    // hardware SRC enabled still gives true.
                    if (hasHardwareSRC) {
                        boolean isSrcEnabled = networkFacade.isSrcEnabled();
                        tmp |= isSrcEnabled;
                    }
                    return tmp;
                },
                module,
                fastSrcEnabled,
                srcBypass,
                networkFacade.srcEnabledProperty(),
                licenseValid
            )
        );
    }

    public void updateStatus() {
        ASMData.SlotType currentModule = module.get();
        // An empty slot short-circuits to DISABLED before the sync status is read.
        boolean isEmpty = Objects.equals(currentModule, AceData.NetworkSlot.EMPTY);
        if (isEmpty) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        // A null status throws at the switch, and values outside the three cases leave the status
        // as it was.
        ASMData.SyncStatus currentSyncStatus = syncStatus.get();
        // init status
        switch (currentSyncStatus) {
            case NO_LOCK: {
                AceData.SyncSource theMaster = syncSource.get();
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
                break;
            }

            case LOCK: {
                // LOCK becomes SRC whenever either SRC path counted in globalSrcActive is on.
                boolean srcActive = globalSrcActive.get();
                if (srcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.LOCK);
                }

                break;
            }

            case SYNC: {
                AceData.SyncSource theMaster = syncSource.get();
                // Master wins over SRC: a synced master shows MASTER whatever globalSrcActive
                // holds.
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.MASTER);
                } else {
                    boolean srcActive = globalSrcActive.get();
                    if (srcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.SYNC);
                    }
                }

                break;
            }
        }
    }

}
