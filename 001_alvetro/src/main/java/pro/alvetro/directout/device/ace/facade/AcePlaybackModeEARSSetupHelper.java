/*
 * Keeps an editable working copy of one virtual device's EARS playback settings: the EARS
 * configuration, per-destination routing flags, the internal clock range and the network clock
 * range. Each value is paired with a snapshot taken from the ACE facades. A single changed flag is
 * true while any working value differs from its snapshot. buildDataSet must run before the routing
 * accessors are used, since the routing arrays hold null entries until then. store writes the
 * working values back through the facades, detaches the clock listeners and triggers the
 * configuration apply. Instances are cached per device through getInstance and deleteInstance.
 */
package pro.alvetro.directout.device.ace.facade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;

/**
 * Edit session for one device; built by buildDataSet, committed by store, with changed reporting
 * pending edits in between.
 */
public class AcePlaybackModeEARSSetupHelper {


    // ===== STATIC fields ===============================================

    private static final Logger LOGGER = LogManager.getLogger(AcePlaybackModeEARSSetupHelper.class);

    /**
     * Key used for every facade lookup and for the static instance cache.
     */
    private VirtualDeviceFX virtualDeviceFX;

    // ===== Current Active Values =======================================
    private final ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration> initialEarsConfiguration;

    /**
     * Working EARS configuration; once buildDataSet has attached autoRoutingListener, each change
     * to it recomputes destinationsRouted.
     */
    private final ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration> earsConfiguration;

    /**
     * Snapshot of routing flags, one slot per Port constant; slots stay null until buildDataSet
     * fills them and are nulled again by reset.
     */
    private final ReadOnlyBooleanWrapper[] initialDestinationsRouted;

    private final ReadOnlyBooleanWrapper[] destinationsRouted;

    /**
     * Snapshot of the internal clock range; internalClockRangeListener also refreshes it whenever
     * the device reports a new status.
     */
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> initialCurrentClockRange;

    private final ReadOnlyObjectWrapper<ASMData.ClockRange> internalClockRange;

    private final ReadOnlyObjectWrapper<ASMData.ClockRange> initialNetworkClockRange;

    private final ReadOnlyObjectWrapper<ASMData.ClockRange> networkClockRange;

    /**
     * Bound in buildDataSet to the OR of changedBindings; unbound in store and reset, and set to
     * null by delete.
     */
    private ReadOnlyBooleanWrapper changed;

    /**
     * Built with an extractor, so the list itself invalidates whenever any contained binding does,
     * which keeps changed up to date.
     */
    private ObservableList<BooleanBinding> changedBindings;

    /**
     * Created once in the constructor and re-attached on every buildDataSet, so reset can detach
     * it by identity.
     */
    private InvalidationListener autoRoutingListener;
    private InvalidationListener internalClockRangeListener;
    private InvalidationListener networkClockRangeListener;

    // ===================================================================
    // ===== CONSTRUCTORS ================================================
    // ===================================================================

    AcePlaybackModeEARSSetupHelper(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        changed = new ReadOnlyBooleanWrapper(false);

        // Both arrays are sized by the Port enum; buildDataSet fills indexes 0 to length-1 of the
        // facade's array, so that array must not be longer than the Port count.
        initialDestinationsRouted = new ReadOnlyBooleanWrapper[AcePlaybackModeFacade.Port.values().length];
        destinationsRouted = new ReadOnlyBooleanWrapper[AcePlaybackModeFacade.Port.values().length];
        // Defaults hold only until buildDataSet overwrites both snapshot and working values with
        // facade values.
        initialEarsConfiguration = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.EARSConfiguration.MADI3_MADI4);

        earsConfiguration = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.EARSConfiguration.MADI3_MADI4);

        initialCurrentClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        internalClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        initialNetworkClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        networkClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);

        // Reads earsConfiguration and destinationsRouted when it fires, so it acts on the wrappers
        // created by the latest buildDataSet.
        autoRoutingListener = observable -> {
            AcePlaybackModeFacade.EARSConfiguration current = earsConfiguration.get();
            autoRouting(current, destinationsRouted);
        };
    }


    /**
     * For each index, maps it to a Port; NET is always routed, and any other port is routed unless
     * the conformity map sends the config's main or backup EARS port to it. Example: if main maps
     * to port A and backup to port B, the slots for A and B become false and every other slot
     * becomes true. All entries in destinationsRouted must be non-null.
     */
    public static void autoRouting(final AcePlaybackModeFacade.EARSConfiguration config, final ReadOnlyBooleanWrapper[] destinationsRouted) {
        AceData.EARSPortEnum[] ports = new AceData.EARSPortEnum[]{config.getMainPort(), config.getBackupPort()};
        for (int i = 0; i < destinationsRouted.length; i++) {
            AcePlaybackModeFacade.Port fromCode = AcePlaybackModeFacade.Port.getFromCode(i);
            if (fromCode != AcePlaybackModeFacade.Port.NET) {
                // enable all except ports assigned as EARS Main/Backup Port
                boolean routed = true;
                for (AceData.EARSPortEnum earsPortEnum : ports) {
                    // An EARS port missing from the map gives null here, which matches no non-null
                    // port and so unroutes nothing.
                    AcePlaybackModeFacade.Port destination = AcePlaybackModeFacade.getConformityMap().get(earsPortEnum);
                    if (destination == fromCode) {
                        routed = false;
                        break;
                    }
                }
                destinationsRouted[i].set(routed);
            } else {
                destinationsRouted[i].set(true);
            }
        }
    }

    // ===================================================================
    // ===== MODEL Methods ===============================================
    // ===================================================================

    /**
     * Build dataset (initial/current), collect observed changes from individual property operations.
     */
    public void buildDataSet() {
        // Disposes the bindings and listener of any earlier build and nulls the routing slots
        // before they are refilled.
        this.reset();

        changedBindings = FXCollections.observableArrayList(b -> new Observable[]{b});

        var theFacade = AceFacade.getInstance(this.virtualDeviceFX);

        var playbackModeFacade = theFacade.getPlaybackModeFacade();
        var initVal = playbackModeFacade.getEarsConfiguration();
        // Snapshot and working value start equal, so the new notEqual binding starts false.
        initialEarsConfiguration.set(initVal);
        earsConfiguration.set(initVal);
        changedBindings.add(Bindings.notEqual(initialEarsConfiguration, earsConfiguration));

        BooleanProperty[] initVals = playbackModeFacade.getDestinationsRouted();
        for (int i = 0; i < initVals.length; i++) {
            BooleanProperty routedProperty = initVals[i];
            boolean initRouted = routedProperty.get();
            // Fresh wrappers are created on every build, so any UI bound through
            // destinationRoutedProperty must re-bind after each buildDataSet.
            initialDestinationsRouted[i] = new ReadOnlyBooleanWrapper(initRouted);
            destinationsRouted[i] = new ReadOnlyBooleanWrapper(initRouted);
        }
        // Attached only after the routing slots are filled, so loading the initial configuration
        // above leaves the device's routing intact; later configuration edits overwrite it.
        earsConfiguration.addListener(autoRoutingListener);

        // The wrapper array is passed as the dependency list, so the binding observes exactly the
        // wrappers present at this point. It reports a change as soon as any slot differs from its
        // snapshot.
        changedBindings.add(Bindings.createBooleanBinding(() -> {
                    if (initialDestinationsRouted.length != destinationsRouted.length) return true;
                    for (int i = 0; i < initialDestinationsRouted.length; i++) {
                        if (initialDestinationsRouted[i].get() != destinationsRouted[i].get())
                            return true;
                    }
                    return false;
                }, destinationsRouted)
        );

        AceClockFacade clockFacade = theFacade.getClockFacade();
        ASMData.ClockRange initClockRange = clockFacade.getCurrentClockRangeStatus();
        initialCurrentClockRange.set(initClockRange);
        internalClockRange.set(initClockRange);
        changedBindings.add(Bindings.notEqual(initialCurrentClockRange, internalClockRange));

        // When the device reports a new clock range, both snapshot and working value take it, so
        // that pair stays unchanged and a pending user edit of the internal clock range is
        // discarded.
        internalClockRangeListener = observable -> {
            ASMData.ClockRange current = clockFacade.getCurrentClockRangeStatus();
            initialCurrentClockRange.set(current);
            internalClockRange.set(current);
        };
        clockFacade.currentClockRangeStatusProperty().addListener(internalClockRangeListener);

        // Only network facade 0 is read and watched; store writes the same instance.
        AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
        initialNetworkClockRange.set(networkFacade.getMultiplierStatus());
        networkClockRange.set(networkFacade.getMultiplierStatus());
        changedBindings.add(Bindings.notEqual(initialNetworkClockRange, networkClockRange));

        networkClockRangeListener = observable -> {
            ASMData.ClockRange current = networkFacade.getMultiplierStatus();
            initialNetworkClockRange.set(current);
            networkClockRange.set(current);
        };
        networkFacade.multiplierStatusProperty().addListener(networkClockRangeListener);


        // The list is the only dependency; through the extractor, any element binding's
        // invalidation reaches here. Null elements are skipped.
        changed.bind(Bindings.createBooleanBinding(() -> {
            boolean isChanged = false;
            for (BooleanBinding changedBinding : changedBindings) {
                if (changedBinding == null) continue;
                final boolean changed = changedBinding.get();
                isChanged |= changed;
            }
            return isChanged;
        }, changedBindings));

        LOGGER.debug(" - Data Set Created");
    }

    /**
     * Propagate dataset values into resources.
     */
    public void store() {
        // The device state decides how the clock range is written and whether the network
        // multiplier is written at all.
        VirtualDevice.State state = this.virtualDeviceFX.getState();
        AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        AcePlaybackModeFacade.EARSConfiguration newConfig = earsConfiguration.get();
        playbackModeFacade.setEarsConfiguration(newConfig);

        // Copy of the working routing flags, handed to applyConfiguration at the end.
        boolean[] routedArray = new boolean[destinationsRouted.length];
        for (int i = 0; i < destinationsRouted.length; i++) {
            final ReadOnlyBooleanWrapper readOnlyBooleanWrapper = destinationsRouted[i];
            final boolean routed = readOnlyBooleanWrapper.get();
            routedArray[i] = routed;
            playbackModeFacade.setDestinationRouted(i, routed);
        }

        AceClockFacade clockFacade = theFacade.getClockFacade();
        ASMData.ClockRange toSet = internalClockRange.get();
        // VIRTUAL devices get the status value written directly; other states go through
        // setClockRange.
        if (state == VirtualDevice.State.VIRTUAL)
            clockFacade.setCurrentClockRangeStatus(toSet);
        else
            clockFacade.setClockRange(toSet);

        // The network multiplier is written back only for VIRTUAL devices; otherwise edits to
        // networkClockRange are not stored.
        if (state == VirtualDevice.State.VIRTUAL) {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
            ASMData.ClockRange networkToSet = networkClockRange.get();
            networkFacade.setMultiplierStatus(networkToSet);
        }
        // changed stays false until the next buildDataSet rebinds it; later edits are no longer
        // reflected.
        changed.unbind();
        changed.set(false);
        AceClockFacade clockFacadeForListener = theFacade.getClockFacade();
        // Detaching the clock listeners stops later device reports from overwriting the stored
        // values; autoRoutingListener stays attached until the next reset.
        if (internalClockRangeListener != null) {
            clockFacadeForListener.currentClockRangeStatusProperty().removeListener(internalClockRangeListener);
            internalClockRangeListener = null;
        }

        if (networkClockRangeListener != null) {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
            networkFacade.multiplierStatusProperty().removeListener(networkClockRangeListener);
            networkClockRangeListener = null;
        }

        LOGGER.debug(" - DATASET stored, now actual apply...");

        // Runs last, after every facade setter, using the main and backup ports of the stored
        // configuration.
        AcePlaybackModeFacade.applyConfiguration(this.virtualDeviceFX, newConfig.getMainPort(), newConfig.getBackupPort(), routedArray);
    }

    /**
     * Reset to initial conditions.
     */
    private void reset() {
        // reset observation of changes
        if (changed != null) {
            // Must happen before the bindings are disposed, so changed no longer depends on them.
            changed.unbind();
        }
        if (changedBindings != null) {
            for (BooleanBinding binding : changedBindings) {
                binding.dispose();
            }
            changedBindings = null;
        }

        // set Auto Routing off
        if (autoRoutingListener != null) {
            // Detaching first keeps a later configuration change from running autoRouting over the
            // nulled slots below.
            earsConfiguration.removeListener(autoRoutingListener);
        }

        // After this loop the routing getters and setters throw NullPointerException until
        // buildDataSet creates new wrappers.
        for (int i = 0; i < destinationsRouted.length; i++) {
            ReadOnlyBooleanWrapper wrapper = destinationsRouted[i];
            if (wrapper != null) {
                wrapper.unbind();
                destinationsRouted[i] = null;
            }
        }
        for (int i = 0; i < initialDestinationsRouted.length; i++) {
            ReadOnlyBooleanWrapper wrapper = initialDestinationsRouted[i];
            if (wrapper != null) {
                wrapper.unbind();
                initialDestinationsRouted[i] = null;
            }
        }
    }

    // ===================================================================
    // ===== Getter/Setter Methods and Properties ========================
    // ===================================================================


    public ReadOnlyObjectProperty<AcePlaybackModeFacade.EARSConfiguration> earsConfigurationProperty() {
        return earsConfiguration.getReadOnlyProperty();
    }

    public AcePlaybackModeFacade.EARSConfiguration getEarsConfiguration() {
        return earsConfiguration.get();
    }

    public void setEarsConfiguration(AcePlaybackModeFacade.EARSConfiguration earsConfiguration) {
        this.earsConfiguration.set(earsConfiguration);
    }


    /**
     * Returns the internal array itself, so writes to its slots change the working state directly.
     */
    public ReadOnlyBooleanWrapper[] getDestinationsRouted() {
        return destinationsRouted;
    }

    /**
     * Needs an index within the Port count and a completed buildDataSet; otherwise it throws.
     */
    public ReadOnlyBooleanProperty destinationRoutedProperty(int destination) {
        ReadOnlyBooleanWrapper booleanProperty = destinationsRouted[destination];
        return booleanProperty.getReadOnlyProperty();
    }

    public boolean isDestinationRouted(int destination) {
        BooleanProperty booleanProperty = destinationsRouted[destination];
        return booleanProperty.get();
    }

    public void setDestinationRouted(int destination, boolean routed) {
        ReadOnlyBooleanWrapper booleanProperty = destinationsRouted[destination];
        booleanProperty.set(routed);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> internalClockRangeProperty() {
        return internalClockRange.getReadOnlyProperty();
    }

    public ASMData.ClockRange getInternalClockRange() {
        return internalClockRange.get();
    }

    public void setInternalClockRange(ASMData.ClockRange internalClockRange) {
        this.internalClockRange.set(internalClockRange);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> networkClockRangeProperty() {
        return networkClockRange.getReadOnlyProperty();
    }

    public ASMData.ClockRange getNetworkClockRange() {
        return networkClockRange.get();
    }

    public void setNetworkClockRange(ASMData.ClockRange networkClockRange) {
        this.networkClockRange.set(networkClockRange);
    }

    /**
     * Returns the writable wrapper rather than its read-only view.
     */
    public ReadOnlyBooleanWrapper changedProperty() {
        return changed;
    }

    public boolean isChanged() {
        return changed.get();
    }

    /**
     * JavaFX throws when setting a bound property, so this works only while changed is unbound,
     * that is after store or reset.
     */
    public void setChanged(boolean changed) {
        this.changed.set(changed);
    }

    /**
     * Leaves changed null, so this instance must not be built again; deleteInstance drops it from
     * the cache right after.
     */
    private void delete() {
        this.reset();
        this.autoRoutingListener = null;
        this.changed = null;

        LOGGER.debug(" - Deleted");
    }

    // ===================================================================
    // ===== FACADE Methods ==============================================
    // ===================================================================

    // ===== STATIC fields ===============================================

    private static final Map<VirtualDeviceFX, AcePlaybackModeEARSSetupHelper> facadeMap = new ConcurrentHashMap<>();

    // ===== Static Methods ==============================================

    public static AcePlaybackModeEARSSetupHelper getInstance(final VirtualDeviceFX virtualDeviceFX) {

        // Lazily creates one helper per device key; later calls return the cached instance.
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new AcePlaybackModeEARSSetupHelper(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(final VirtualDeviceFX virtualDeviceFX) {
        // The instance is cleaned up before it is removed, so no cached helper is left with live
        // bindings.
        AcePlaybackModeEARSSetupHelper instance = facadeMap.get(virtualDeviceFX);
        if (instance != null) {
            instance.delete();
            facadeMap.remove(virtualDeviceFX);
        }
    }

}
