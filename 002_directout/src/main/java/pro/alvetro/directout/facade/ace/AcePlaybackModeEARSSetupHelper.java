/*
 * Keeps an editable copy of one device's EARS playback setup (EARS configuration, per-port routing
 * states and the internal and network clock ranges), each beside an "initial" snapshot, so a setup
 * screen can edit values and see whether they differ from the device. buildDataSet loads both
 * copies from the device facades and attaches listeners, the UI edits through the setters, and
 * store writes the edited values back, resets the snapshots, drops the clock listeners and calls
 * applyConfiguration. A single changed property ORs per-field bindings that compare each snapshot
 * with its edited value. Instances are cached per VirtualDeviceFX in a static map, created by
 * getInstance and torn down by deleteInstance.
 */
package pro.alvetro.directout.facade.ace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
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
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * Callers are expected to call buildDataSet before editing and store to commit; until buildDataSet
 * runs, every field holds the defaults set in the constructor.
 */
public class AcePlaybackModeEARSSetupHelper {

    private static final Logger LOGGER = LogManager.getLogger(AcePlaybackModeEARSSetupHelper.class);

    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Only toggled by startSetup and stopSetup; no logic in this class reads it.
     */
    private final ReadOnlyBooleanWrapper setupActive;
    private final ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration> initialEarsConfiguration;
    private final ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration> earsConfiguration;
    /**
     * Both routing arrays are indexed by port code, with one slot per Port value, and autoRouting
     * maps each index back with Port.getFromCode.
     */
    private final ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState>[] initialRoutingStates;
    private final ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState>[] routingStates;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> initialCurrentClockRange;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> internalClockRange;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> initialNetworkClockRange;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> networkClockRange;
    /**
     * Not final because delete unbinds it and sets it to null.
     */
    private ReadOnlyBooleanWrapper changed;
    private ObservableList<BooleanBinding> changedBindings;

    private InvalidationListener autoRoutingListener;

    private InvalidationListener internalClockRangeListener;
    private InvalidationListener networkClockRangeListener;

    /**
     * Shared by all devices; getInstance fills it and deleteInstance removes entries, so an
     * instance lives until deleteInstance is called for its device.
     */
    private static final Map<VirtualDeviceFX, AcePlaybackModeEARSSetupHelper> facadeMap = new ConcurrentHashMap<>();

    // Constructor
    AcePlaybackModeEARSSetupHelper(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.setupActive = new ReadOnlyBooleanWrapper(false);
        this.changed = new ReadOnlyBooleanWrapper(false);

        // Java cannot create generic arrays, so raw arrays are allocated and then filled with
        // typed wrappers.
        this.initialRoutingStates = new ReadOnlyObjectWrapper[AcePlaybackModeFacade.Port.values().length];
        this.routingStates = new ReadOnlyObjectWrapper[AcePlaybackModeFacade.Port.values().length];
        for (int i = 0; i < AcePlaybackModeFacade.Port.values().length; i++) {
            this.initialRoutingStates[i] = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.RoutingState.NOT_ROUTED);
            this.routingStates[i] = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.RoutingState.NOT_ROUTED);
        }
        this.initialEarsConfiguration = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.EARSConfiguration.MADI3_MADI4);
        this.earsConfiguration = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.EARSConfiguration.MADI3_MADI4);
        this.initialCurrentClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        this.internalClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        this.initialNetworkClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        this.networkClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);

        // The extractor makes the list report an update whenever one of its bindings is
        // invalidated, which is what lets the aggregate changed binding recompute when a field
        // changes and not only when the list itself changes.
        this.changedBindings = FXCollections.observableArrayList(binding -> new Observable[]{binding});
        this.changedBindings.add(
                Bindings.notEqual(this.initialEarsConfiguration, this.earsConfiguration)
        );
        // True as soon as any port differs from its snapshot; the dependencies are the wrappers of
        // both arrays, joined by ArraysUtils.append, so editing either side re-evaluates it.
        this.changedBindings.add(Bindings.createBooleanBinding(() -> {
            for (int i = 0; i < this.initialRoutingStates.length; i++) {
                if (this.initialRoutingStates[i].get() != this.routingStates[i].get()) {
                    return true;
                }
            }
            return false;
        }, ArraysUtils.append(this.initialRoutingStates, this.routingStates))
        );
        this.changedBindings.add(Bindings.notEqual(this.initialCurrentClockRange, this.internalClockRange));
        this.changedBindings.add(Bindings.notEqual(this.initialNetworkClockRange, this.networkClockRange));

        // The loop does not stop early, so every binding's get() runs and each one is revalidated.
        // For example, if only the network clock range was edited, three bindings return false,
        // one returns true, and changed becomes true.
        this.changed.bind(Bindings.createBooleanBinding(() -> {
            boolean isChanged = false;
            for (BooleanBinding changedBinding : this.changedBindings) {
                if (changedBinding == null) continue;
                boolean changed = changedBinding.get();
                isChanged |= changed;
            }
            return isChanged;
        }, changedBindings));
    }

    /**
     * Derives routing from a configuration: NET is always ROUTED, and any other port is NOT_ROUTED
     * only if the conformity map sends the main or the backup EARS port to it. For example, if the
     * main port maps to port A and the backup to port B, A and B become NOT_ROUTED and the rest
     * ROUTED. Writing the wrappers re-triggers the routing binding.
     */
    public static void autoRouting(AcePlaybackModeFacade.EARSConfiguration config, ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState>[] routingState) {
        AceData.EARSPortEnum[] ports = new AceData.EARSPortEnum[2];
        ports[0] = config.getMainPort();
        ports[1] = config.getBackupPort();
        for (int i = 0; i < routingState.length; i++) {
            AcePlaybackModeFacade.Port fromCode = AcePlaybackModeFacade.Port.getFromCode(i);
            if (fromCode != AcePlaybackModeFacade.Port.NET) {
                boolean routed = true;
                for (AceData.EARSPortEnum port: ports) {
                    AcePlaybackModeFacade.Port destination = AcePlaybackModeFacade.getConformityMap().get(port);
                    if (destination == fromCode) {
                        routed = false;
                        break;
                    }
                }
                routingState[i].set(routed ? AcePlaybackModeFacade.RoutingState.ROUTED : AcePlaybackModeFacade.RoutingState.NOT_ROUTED);
            } else {
                routingState[i].set(AcePlaybackModeFacade.RoutingState.ROUTED);
            }
        }
    }

    public void buildDataSet() {
        // Clearing old listeners first keeps repeated calls from stacking duplicate listeners on
        // the facades.
        this.removeListeners();

        AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        // *************** ======== Routing =======*******
        AcePlaybackModeFacade.EARSConfiguration initVal = playbackModeFacade.getEarsConfiguration();
        // Snapshot and edited value get the same value, so the matching changed binding starts as
        // false.
        this.initialEarsConfiguration.set(initVal);
        this.earsConfiguration.set(initVal);

        this.autoRoutingListener = observable -> {
            AcePlaybackModeFacade.EARSConfiguration current = this.earsConfiguration.get();
            autoRouting(current, this.routingStates);
        };
        // The listener is added only after the configuration is loaded, so loading does not run
        // autoRouting over the routing states read from the facade below.
        this.earsConfiguration.addListener(this.autoRoutingListener);

        // The facade array must have at least one entry per Port value, or the loop throws.
        ObjectProperty<AcePlaybackModeFacade.RoutingState>[] routingState = playbackModeFacade.getRoutingStates();
        for (int i = 0; i < AcePlaybackModeFacade.Port.values().length; i++) {
            ObjectProperty<AcePlaybackModeFacade.RoutingState> routingStateProperty = routingState[i];
            AcePlaybackModeFacade.RoutingState initVal1 = routingStateProperty.get();
            this.initialRoutingStates[i].set(initVal1);
            this.routingStates[i].set(initVal1);
        }


        // ====================== CLOCK ===========================

        AceClockFacade clockFacade = theFacade.getClockFacade();

        ASMData.ClockRange initVal1 = clockFacade.getCurrentClockRangeStatus();
        this.initialCurrentClockRange.set(initVal1);
        this.internalClockRange.set(initVal1);

        // A device-side change overwrites both snapshot and edited value, so any pending user edit
        // is replaced and the change is not counted as a user edit.
        this.internalClockRangeListener = observable -> {
            ASMData.ClockRange current = clockFacade.getCurrentClockRangeStatus();
            this.initialCurrentClockRange.set(current);
            this.internalClockRange.set(current);
        };
        clockFacade.currentClockRangeStatusProperty().addListener(this.internalClockRangeListener);

        // Only the network facade at index 0 is read and tracked.
        AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);

        this.initialNetworkClockRange.set(networkFacade.getMultiplierStatus());
        this.networkClockRange.set(networkFacade.getMultiplierStatus());

        this.networkClockRangeListener = observable -> {
            ASMData.ClockRange current = networkFacade.getMultiplierStatus();
            this.initialNetworkClockRange.set(current);
            this.networkClockRange.set(current);
        };
        networkFacade.multiplierStatusProperty().addListener(this.networkClockRangeListener);


        LOGGER.debug(" - Data Set Created");
    }

    public void store() {
        VirtualDevice.State state = this.virtualDeviceFX.getState();

        AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        AcePlaybackModeFacade.EARSConfiguration newConfig = this.earsConfiguration.get();
        // The configuration is written to the facade before the snapshot is reset, so the ears
        // binding turns false once the value is committed.
        playbackModeFacade.setEarsConfiguration(newConfig);
        this.initialEarsConfiguration.set(newConfig);

        // Converts each state for applyConfiguration: ROUTED becomes true, NOT_ROUTED false, and
        // MIXED becomes null.
        Boolean[] routedArray = new Boolean[this.routingStates.length];
        for (int i = 0; i < this.routingStates.length; i++) {
            ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState> wrapper = this.routingStates[i];
            AcePlaybackModeFacade.RoutingState currentRoutingState = wrapper.get();
            this.initialRoutingStates[i].set(currentRoutingState);
            Boolean routed = null;
            if (currentRoutingState != AcePlaybackModeFacade.RoutingState.MIXED) {
                routed = currentRoutingState == AcePlaybackModeFacade.RoutingState.ROUTED;
            }
            routedArray[i] = routed;
        }

        // ==============  CLOCK

        AceClockFacade clockFacade = theFacade.getClockFacade();

        ASMData.ClockRange toSet = this.internalClockRange.get();
        this.initialCurrentClockRange.set(toSet);
        // In VIRTUAL state the status value is written directly; in any other state setClockRange
        // is used instead.
        if (state == VirtualDevice.State.VIRTUAL) {
            clockFacade.setCurrentClockRangeStatus(toSet);
        } else {
            clockFacade.setClockRange(toSet);
        }

        toSet = this.networkClockRange.get();
        this.initialNetworkClockRange.set(toSet);
        // The network range is pushed to the facade only in VIRTUAL state; otherwise only its
        // snapshot is updated here.
        if (state == VirtualDevice.State.VIRTUAL) {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
            networkFacade.setMultiplierStatus(toSet);
        }

        // The clock listeners are removed only after the writes above, so later device-side
        // changes are no longer mirrored until buildDataSet runs again; autoRoutingListener stays
        // attached.
        AceClockFacade clockFacade1 = theFacade.getClockFacade();
        if (this.internalClockRangeListener != null) {
            clockFacade1.currentClockRangeStatusProperty().removeListener(this.internalClockRangeListener);
            this.internalClockRangeListener = null;
        }

        if (this.networkClockRangeListener != null) {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
            networkFacade.multiplierStatusProperty().removeListener(this.networkClockRangeListener);
            this.networkClockRangeListener = null;
        }

        LOGGER.debug(" - DATASET stored, now actual apply...");

        // Runs last, after every snapshot is reset, with the committed main and backup ports and
        // the per-port flags.
        AcePlaybackModeFacade.applyConfiguration(
                this.virtualDeviceFX,
                newConfig.getMainPort(),
                newConfig.getBackupPort(),
                routedArray
        );
    }


    // ==================== PROPERTIES ======================

    public ReadOnlyObjectProperty<AcePlaybackModeFacade.EARSConfiguration> earsConfigurationProperty() {
        return this.earsConfiguration.getReadOnlyProperty();
    }

    public AcePlaybackModeFacade.EARSConfiguration getEarsConfiguration() {
        return this.earsConfiguration.get();
    }

    public void setEarsConfiguration(AcePlaybackModeFacade.EARSConfiguration earsConfiguration) {
        this.earsConfiguration.set(earsConfiguration);
    }

    /**
     * Returns the live array itself, so callers can set the wrappers directly, including to MIXED.
     */
    public ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState>[] getRoutingStates() {
        return routingStates;
    }

    /**
     * The destination is a port-code index; a value outside the array's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public ReadOnlyObjectProperty<AcePlaybackModeFacade.RoutingState> routingStateProperty(int destination) {
        ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState> wrapper = this.routingStates[destination];
        return wrapper.getReadOnlyProperty();
    }

    public AcePlaybackModeFacade.RoutingState getRoutingState(int destination) {
        ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState> wrapper = this.routingStates[destination];
        return wrapper.get();
    }

    /**
     * Only ROUTED or NOT_ROUTED can be set this way, never MIXED.
     */
    public void setRoutingState(int destination, boolean routed) {
        AcePlaybackModeFacade.RoutingState toSet = routed
                ? AcePlaybackModeFacade.RoutingState.ROUTED
                : AcePlaybackModeFacade.RoutingState.NOT_ROUTED;
        ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState> wrapper = this.routingStates[destination];
        wrapper.set(toSet);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> internalClockRangeProperty() {
        return this.internalClockRange.getReadOnlyProperty();
    }

    public ASMData.ClockRange getInternalClockRange() {
        return this.internalClockRange.get();
    }

    public void setInternalClockRange(ASMData.ClockRange internalClockRange) {
        this.internalClockRange.set(internalClockRange);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> networkClockRangeProperty() {
        return this.networkClockRange.getReadOnlyProperty();
    }

    public ASMData.ClockRange getNetworkClockRange() {
        return this.networkClockRange.get();
    }

    public void setNetworkClockRange(ASMData.ClockRange networkClockRange) {
        this.networkClockRange.set(networkClockRange);
    }

    /**
     * The wrapper is bound in the constructor, so calling set on it throws; after delete this
     * returns null.
     */
    public ReadOnlyBooleanWrapper changedProperty() {
        return this.changed;
    }

    public boolean isChanged() {
        return this.changed.get();
    }

    public ReadOnlyBooleanProperty setupActiveProperty() {
        return this.setupActive.getReadOnlyProperty();
    }

    public boolean isSetupActive() {
        return this.setupActive.get();
    }

    public void startSetup() {
        this.setupActive.set(true);
    }

    public void stopSetup() {
        this.setupActive.set(false);
    }


    /**
     * Each listener is removed only if present and then set to null, so calling this twice is
     * harmless.
     */
    private void removeListeners() {
        AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);

        if (this.internalClockRangeListener != null) {
            AceClockFacade clockFacade = theFacade.getClockFacade();
            clockFacade.currentClockRangeStatusProperty().removeListener(this.internalClockRangeListener);
            this.internalClockRangeListener = null;
        }

        if (this.networkClockRangeListener != null) {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
            networkFacade.multiplierStatusProperty().removeListener(this.networkClockRangeListener);
            this.networkClockRangeListener = null;
        }

        if (this.autoRoutingListener != null) {
            this.earsConfiguration.removeListener(this.autoRoutingListener);
            this.autoRoutingListener = null;
        }
    }

    /**
     * Afterwards the instance must not be used, because changed and changedBindings are null and
     * isChanged would throw a NullPointerException.
     */
    private void delete() {
        this.removeListeners();

        if (this.changed != null) {
            this.changed.unbind();
            this.changed = null;
        }

        if (this.changedBindings != null) {
            for (BooleanBinding binding : this.changedBindings) {
                binding.dispose();
            }
            this.changedBindings = null;
        }

        LOGGER.debug(" - Deleted");
    }

    /**
     * Creates a helper lazily on the first request for a device and returns the cached one after
     * that.
     */
    public static AcePlaybackModeEARSSetupHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new AcePlaybackModeEARSSetupHelper(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Unknown devices are ignored; a known one is torn down before it leaves the map, so the next
     * getInstance builds a fresh helper.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeEARSSetupHelper instance = facadeMap.get(virtualDeviceFX);
        if (instance != null) {
            instance.delete();
            facadeMap.remove(virtualDeviceFX);
        }
    }


}
