/*
 * Exposes an ACE device's playback mode as JavaFX properties. It reads the playback_mode,
 * processing_send and processing_out value rows from the virtual device and maps their integer
 * codes to enums or integer wrappers. Setters write back into the same ValueFX objects, so
 * bindings refresh the mapped properties. Processing returns are mirrored from input manager
 * entries. The EARS configuration decides which input slot counts as main when each destination
 * port's routing state is computed. While the device is virtual and unconnected, send and out
 * changes also write marker values into the routing table, and static helpers apply a whole
 * configuration (EARS, routing and slot names) to a device.
 */
package pro.alvetro.directout.facade.ace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

/**
 * Built with package access by a caller that supplies lookup functions from slot to output
 * channels, input channels and slot facade; bindings capture those functions and call them again
 * each time the EARS configuration changes.
 */
public class AcePlaybackModeFacade  {

    /**
     * Source of the value rows, and of the state and identifier used by the virtual-device check
     * in the send and out handlers.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    private AceRoutingFacade routingFacade;
    /**
     * Set to null by dispose, after which setProcessingReturn returns without acting.
     */
    private List<AceInputManagerFacade> inputManagers;

    // playback_mode values
    private final ValueFX earsConfigurationValue; // playback_mode [0] earsConfiguration
    private final ValueFX redundancyModeValue; // playback_mode [0] redundancyMode
    private final ValueFX processingModeValue; // playback_mode [0] processingMode

    // processing_send
    private final ValueFX[] processingSendValues;

    // processing_out
    private final ValueFX[] processingOutValues;

    // mapped values
    private final ReadOnlyObjectWrapper<EARSConfiguration> earsConfiguration;
    private final ReadOnlyObjectWrapper<RedundancyMode> redundancyMode;
    private final ReadOnlyObjectWrapper<ProcessingMode> processingMode;
    /**
     * One wrapper per processing_send row, bound to that row's routing value.
     */
    private final ReadOnlyIntegerWrapper[] processingSends;
    private final ReadOnlyIntegerWrapper[] processingReturns;
    /**
     * One wrapper per processing_out row, bound to that row's routing value.
     */
    private final ReadOnlyIntegerWrapper[] processingOuts;
    /**
     * Indexed by Port code, so index 0 is MADI_1 and index 4 is NET; the array has one entry per
     * Port constant.
     */
    private final ObjectProperty<RoutingState>[] routingStates;

    // processing send/routing connections
    private ValueFX[] processingSendRoutingValues;
    private ValueFX[] processingOutRoutingValues;

    /**
     * Backing list that follows busyDestinationsBinding; callers only get the unmodifiable view
     * busyDestinations.
     */
    private final ObservableList<Integer> internalBusyDestinations;
    private final ObservableList<Integer> busyDestinations;
    private final ObjectBinding<List<Integer>> busyDestinationsBinding;

    /**
     * Device port with its numeric code, its first channel index in the device channel lists and
     * its slot; applyRouting takes 64 channels from chOffset, so MADI_2 covers channels 576 to
     * 639.
     */
    public enum Port {
        MADI_1(0, "MADI1", 512, AceFacade.Slot.MADI1),
        MADI_2(1, "MADI2", 576, AceFacade.Slot.MADI2),
        MADI_3(2, "MADI3", 640, AceFacade.Slot.MADI3),
        MADI_4(3, "MADI4", 704, AceFacade.Slot.MADI4),
        NET(4, "NET", 0, AceFacade.Slot.NETWORK1),
        ;

        /**
         * Filled once in the static block from values(); getFromCode returns null for a code with
         * no constant.
         */
        private static final Map<Integer, Port> codes = new HashMap<>();

        static {
            for (Port value : Port.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;
        private final int chOffset;
        private final AceFacade.Slot slot;

        Port(int code, String description, int chOffset, AceFacade.Slot slot) {
            this.code = code;
            this.description = description;
            this.chOffset = chOffset;
            this.slot = slot;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public int getChOffset() {
            return chOffset;
        }

        public AceFacade.Slot getSlot() {
            return slot;
        }

        public static Port getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Result of comparing a destination's routing with the main EARS input: nothing from main, a
     * full one-to-one copy, or anything else, shown as CUSTOM.
     */
    public enum RoutingState {
        NOT_ROUTED(0, "NOT ROUTED"),
        ROUTED(1, "ROUTED"),
        MIXED(2, "CUSTOM"),
        ;

        private static final Map<Integer, RoutingState> codes = new HashMap<>();

        static {
            for (RoutingState value : RoutingState.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        RoutingState(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static RoutingState getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Main and backup EARS ports of each selectable configuration; the main port is mapped through
     * conformityMap to a Port when routing states are rebuilt. In configuration D both ports are
     * NET_1_A.
     */
    public enum EARSConfiguration {
        MADI3_MADI4  (0, "A - Main: MADI3 | Backup: MADI4", AceData.EARSPortEnum.MADI_3, AceData.EARSPortEnum.MADI_4),
        MADI3_DANTE  (1, "B - Main: MADI3 | Backup: NET", AceData.EARSPortEnum.MADI_3, AceData.EARSPortEnum.NET_1_A),
        DANTE_MADI4  (2, "C - Main: NET | Backup: MADI4", AceData.EARSPortEnum.NET_1_A, AceData.EARSPortEnum.MADI_4),
        DANTE_DANTE  (3, "D - Main: NET | Backup: NET", AceData.EARSPortEnum.NET_1_A, AceData.EARSPortEnum.NET_1_A),
        ;

        private static final Map<Integer, EARSConfiguration> codes = new HashMap<>();
        static {
            for (EARSConfiguration value : EARSConfiguration.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;
        private final AceData.EARSPortEnum mainPort;
        private final AceData.EARSPortEnum backupPort;

        EARSConfiguration(int code, String description, AceData.EARSPortEnum mainPort, AceData.EARSPortEnum backupPort) {
            this.code = code;
            this.description = description;
            this.mainPort = mainPort;
            this.backupPort = backupPort;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public AceData.EARSPortEnum getMainPort() {
            return mainPort;
        }

        public AceData.EARSPortEnum getBackupPort() {
            return backupPort;
        }

        public static EARSConfiguration getFromCode(int code) {
            return codes.get(code);
        }
    }

    public enum RedundancyMode {
        SINGLE_PC  (0, "Single"),
        REDUNDANT_PC  (1, "Redundant"),
        ;

        private static final Map<Integer, RedundancyMode> codes = new HashMap<>();
        static {
            for (RedundancyMode value : RedundancyMode.values()) {
                codes.put(value.getCode(), value);
            }
        }

        final int code;
        final String description;

        RedundancyMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static RedundancyMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    public enum ProcessingMode {
        MONO (0, "Mono"),
        MONO_TO_STEREO (1, "Mono To Stereo"),
        ;

        private static final Map<Integer, ProcessingMode> codes = new HashMap<>();
        static {
            for (ProcessingMode value : ProcessingMode.values()) {
                codes.put(value.getCode(), value);
            }
        }

        final int code;
        final String description;

        ProcessingMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static ProcessingMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Pair of redundancy and processing mode; lookup scans the four constants and returns null
     * only when no pair matches, for example when an argument is null.
     */
    public enum GUIMode {
        SINGLE_PC_MONO (RedundancyMode.SINGLE_PC, ProcessingMode.MONO),
        SINGLE_PC_MONO_TO_STEREO (RedundancyMode.SINGLE_PC, ProcessingMode.MONO_TO_STEREO),
        REDUNDANT_PC_MONO (RedundancyMode.REDUNDANT_PC, ProcessingMode.MONO),
        REDUNDANT_PC_MONO_TO_STEREO (RedundancyMode.REDUNDANT_PC, ProcessingMode.MONO_TO_STEREO),
        ;

        private RedundancyMode redMode;
        private ProcessingMode procMode;

        GUIMode(RedundancyMode redMode, ProcessingMode procMode) {
            this.redMode = redMode;
            this.procMode = procMode;
        }

        public RedundancyMode getRedMode() {
            return redMode;
        }

        public ProcessingMode getProcMode() {
            return procMode;
        }

        public static GUIMode lookup(RedundancyMode redMode, ProcessingMode procMode) {
            for (GUIMode value: values()) {
                if(value.getRedMode() == redMode && value.getProcMode() == procMode) return value;
            }
            return null;
        }
    }

    /**
     * Maps each EARS port to the Port it belongs to; the four NET_1 variants all map to NET, so
     * they share one routing state and one slot name.
     */
    private static final Map<AceData.EARSPortEnum, Port> conformityMap = new HashMap<>();
    static {
        conformityMap.put(AceData.EARSPortEnum.NET_1_A, Port.NET);
        conformityMap.put(AceData.EARSPortEnum.NET_1_B, Port.NET);
        conformityMap.put(AceData.EARSPortEnum.NET_1_C, Port.NET);
        conformityMap.put(AceData.EARSPortEnum.NET_1_D, Port.NET);
        conformityMap.put(AceData.EARSPortEnum.MADI_1, Port.MADI_1);
        conformityMap.put(AceData.EARSPortEnum.MADI_2, Port.MADI_2);
        conformityMap.put(AceData.EARSPortEnum.MADI_3, Port.MADI_3);
        conformityMap.put(AceData.EARSPortEnum.MADI_4, Port.MADI_4);
    }

    /**
     * Returns the static map itself, the same instance that applyRouting, applySlotNames and the
     * routing bindings read.
     */
    public static Map<AceData.EARSPortEnum, Port> getConformityMap() {
        return conformityMap;
    }

    AcePlaybackModeFacade(
            VirtualDeviceFX virtualDeviceFX,
            AceRoutingFacade routingFacade,
            List<AceInputManagerFacade> inputManagers,
            Function<AceFacade.Slot, List<AceOutputChannelFX>> outputFromSlotFunction,
            Function<AceFacade.Slot, List<AceInputChannelFX>> inputFromSlotFunction,
            Function<AceFacade.Slot, AceSlotFacade> slotFacadeFromSlotFunction
    ) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.routingFacade = routingFacade;
        this.inputManagers = inputManagers;

        // Each key holds a list of rows, each row a map from field name to ValueFX; playback_mode
        // is read from row 0 only.
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // playback_mode values map
        List<Map<String, ValueFX>> playbackModeValueList = valuesMap.get("playback_mode");
        Map<String, ValueFX> playbackModeValues = playbackModeValueList.get(0);
        // REDUNDANCY MODE
        redundancyModeValue = playbackModeValues.get("redundancyMode");
        // The initial SINGLE_PC is replaced by the bound value as soon as bind runs; a code with
        // no constant maps to null through getFromCode.
        redundancyMode = new ReadOnlyObjectWrapper(RedundancyMode.SINGLE_PC);
        redundancyMode.bind(
                Bindings.createObjectBinding(
                        () -> {
                            Integer code = redundancyModeValue.getValue(Integer.class);
                            return RedundancyMode.getFromCode(code);
                        },
                        redundancyModeValue.valueProperty()
                )
        );
        // PROCESSING_MODE
        processingModeValue = playbackModeValues.get("processingMode");
        processingMode = new ReadOnlyObjectWrapper(ProcessingMode.MONO);
        processingMode.bind(
                Bindings.createObjectBinding(
                        () -> {
                            Integer code = processingModeValue.getValue(Integer.class);
                            return ProcessingMode.getFromCode(code);
                        },
                        processingModeValue.valueProperty()
                )
        );

        // processing send
        List<Map<String, ValueFX>> valueList = valuesMap.get("processing_send");
        // The three arrays share the processing_send row index, so a send's wrapper, its ValueFX
        // and its remembered routing value line up by index.
        processingSendValues = new ValueFX[valueList.size()];
        processingSends = new ReadOnlyIntegerWrapper[valueList.size()];
        // Allocated before the wrapper below is bound, because bind marks the wrapper invalid and
        // can already call processingSendChanged, which reads and writes this array.
        processingSendRoutingValues = new ValueFX[valueList.size()];
        for (int i = 0; i < valueList.size(); i++) {
            Map<String, ValueFX> map = valueList.get(i);
            ValueFX valueFX = map.get("routing");
            processingSendValues[i] = valueFX;
            int finalI = i;
            // Overriding invalidated reacts to every change of the bound value, including the
            // first one caused by bind itself.
            ReadOnlyIntegerWrapper wrapper = new ReadOnlyIntegerWrapper() {
                @Override
                protected void invalidated() {
                    super.invalidated();
                    int newSend = get();

                    VirtualDevice.State currentState = virtualDeviceFX.getState();
                    // Routing markers are written only when the device is in VIRTUAL state and its
                    // identifier is -1; otherwise only the property value changes.
                    boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL && virtualDeviceFX.getDeviceIdentifier() == -1;
                    if(isActuallyVirtual) {
                        processingSendChanged(finalI, newSend);
                    }
                }
            };
            // Follows the row's routing ValueFX as an int; setProcessingSend writes that ValueFX
            // and this binding carries the change back here.
            wrapper.bind(Bindings.createIntegerBinding(() -> valueFX.getValue(Integer.class), valueFX.valueProperty()));
            processingSends[i] = wrapper;
        }

        // processing return
        processingReturns = new ReadOnlyIntegerWrapper[4];
        for (int i = 0; i < 4; i++) {
            int inMngIdx = getInputManagerIndexFromReturn(i);
            int entryIdx = getInputManagerEntryIndexFromReturn(i);
            AceInputManagerFacade inMngFacade = inputManagers.get(inMngIdx);
            ObservableList<ProdigyInputManagerEntryFacade> entries = inMngFacade.getEntriesUnmodifiable();
            ProdigyInputManagerEntryFacade entry = entries.get(entryIdx);
            ReadOnlyIntegerWrapper wrapper = new ReadOnlyIntegerWrapper();
            // Read-only mirror of the entry's source; changes go through setProcessingReturn,
            // which writes the entry.
            wrapper.bind(entry.sourceProperty());
            processingReturns[i] = wrapper;
        }


        // processing out
        List<Map<String, ValueFX>> valueList1 = valuesMap.get("processing_out");
        processingOutValues = new ValueFX[valueList1.size()];
        processingOuts = new ReadOnlyIntegerWrapper[valueList1.size()];
        // Allocated before binding for the same reason as for sends: bind can already trigger
        // processingOutChanged.
        processingOutRoutingValues = new ValueFX[valueList1.size()];
        for (int i = 0; i < valueList1.size(); i++) {
            Map<String, ValueFX> map = valueList1.get(i);
            ValueFX valueFX = map.get("routing");
            processingOutValues[i] = valueFX;
            int finalI = i;
            ReadOnlyIntegerWrapper wrapper = new ReadOnlyIntegerWrapper() {
                @Override
                protected void invalidated() {
                    super.invalidated();
                    int newOut = get();

                    VirtualDevice.State currentState = virtualDeviceFX.getState();
                    boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL && virtualDeviceFX.getDeviceIdentifier() == -1;
                    // Same virtual-device check as for sends.
                    if(isActuallyVirtual) {
                        processingOutChanged(finalI, newOut);
                    }
                }
            };
            wrapper.bind(Bindings.createIntegerBinding(() -> valueFX.getValue(Integer.class), valueFX.valueProperty()));
            processingOuts[i] = wrapper;
        }


        Port[] ports = Port.values();
        // Every destination starts NOT_ROUTED and unbound; the EARS configuration wrapper binds
        // each of them when it first becomes invalid.
        routingStates = new ReadOnlyObjectWrapper[ports.length];
        for (int i = 0; i < ports.length; i++) {
            ReadOnlyObjectWrapper<RoutingState> wrapper = new ReadOnlyObjectWrapper<>(RoutingState.NOT_ROUTED);
            routingStates[i] = wrapper;
        }


        // EARS CONFIGURATION
        earsConfigurationValue = playbackModeValues.get("earsConfiguration");
        // On every invalidation, including the one caused by bind below, each destination's
        // routing state is rebound to a new binding built for the current main port; bind replaces
        // the earlier binding, so dependencies on the old main slot are dropped.
        earsConfiguration = new ReadOnlyObjectWrapper<EARSConfiguration>(EARSConfiguration.MADI3_MADI4) {

            // whenever the earsConfigurationValue changes we have to bind the output states
            @Override
            protected void invalidated() {
                super.invalidated();
                EARSConfiguration currentConfig = get();
                AceData.EARSPortEnum mainPortEnum = currentConfig.getMainPort();
                // A NET_1 main port resolves here to Port.NET and its slot.
                Port mainPort = conformityMap.get(mainPortEnum);

                AceFacade.Slot mainSlot = mainPort.getSlot();
                AceSlotFacade mainSlotFacade = slotFacadeFromSlotFunction.apply(mainSlot);

                Port[] destinations = Port.values();
                for (Port destinationPort : destinations) {
                    AceFacade.Slot destinationSlot = destinationPort.getSlot();
                    AceSlotFacade destinationSlotFacade = slotFacadeFromSlotFunction.apply(destinationSlot);
                    List<AceOutputChannelFX> outputChannels = outputFromSlotFunction.apply(destinationSlot);
                    // One routing ValueFX per output channel of the destination slot, in channel
                    // order; position j is later compared with main input position j.
                    List<ValueFX> routingValues = outputChannels.stream().map(routingFacade::getRoutingValue).toList();

                    // The binding depends on the main slot's valid input count, the destination's
                    // valid output count and the first 64 routing values, so a change to any of
                    // them recomputes the state.
                    List<Observable> dependencies = new ArrayList<>();
                    dependencies.add(mainSlotFacade.inputValidChannelsProperty());
                    dependencies.add(destinationSlotFacade.outputValidChannelsProperty());
                    for (int i = 0; i < Math.min(64, routingValues.size()); i++) {
                        ValueFX valueFX = routingValues.get(i);
                        dependencies.add(valueFX.valueProperty());
                    }

                    // The Port code serves as the array index.
                    ObjectProperty<RoutingState> stateProperty = routingStates[destinationPort.getCode()];
                    stateProperty.bind(
                            Bindings.createObjectBinding(
                                    () -> {
                                        // Read when the binding is evaluated, not when it is
                                        // built, so the current valid count is used each time.
                                        int validNowIn = mainSlotFacade.getInputValidChannels();
                                        List<AceInputChannelFX> inputChannels = inputFromSlotFunction.apply(mainSlot);
                                        // Only the first valid input channels of the main slot, at
                                        // most 64, count as main sources.
                                        inputChannels = inputChannels.subList(0, Math.min(validNowIn, 64));

                                        Set<Integer> mainOrdinals = new HashSet<>();
                                        for (AceInputChannelFX inputChannel : inputChannels) {
                                            mainOrdinals.add(inputChannel.getOrdinal());
                                        }

                                        int routedFromMainCount = 0;
                                        int oneToOneCount = 0;

                                        int validNowOut = destinationSlotFacade.getOutputValidChannels();
                                        // Likewise only the first valid output channels, at most
                                        // 64, are compared.
                                        List<ValueFX> outputRouting = routingValues.subList(0, Math.min(validNowOut, 64));
                                        // A full copy needs as many positional matches as the
                                        // shorter side; with 32 valid inputs and 64 valid outputs
                                        // the expected count is 32.
                                        int expectedOneToOneCount = Math.min(inputChannels.size(), outputRouting.size());
                                        for (int j = 0; j < outputRouting.size(); j++) {
                                            ValueFX valueFX1 = outputRouting.get(j);
                                            Integer sourceOrdinal = valueFX1.getValue(Integer.class);
                                            // Any output fed from some main input counts as routed
                                            // from main, whatever its position.
                                            if(mainOrdinals.contains(sourceOrdinal)) {

                                                routedFromMainCount++;

                                                // A one-to-one match needs output j fed from the
                                                // main input at the same position j.
                                                if(j < inputChannels.size()) {
                                                    AceInputChannelFX channelFX = inputChannels.get(j);
                                                    if(Objects.equals(sourceOrdinal, channelFX.getOrdinal())) {
                                                        oneToOneCount++;
                                                    }
                                                }
                                            }
                                        }

                                        // With 32 inputs and 64 outputs, outputs 0 to 31 taking
                                        // inputs 0 to 31 and the rest unrouted gives 32 and 32, so
                                        // ROUTED; if output 40 also takes input 0 the routed count
                                        // becomes 33, so MIXED.
                                        if(routedFromMainCount == 0) {
                                            return RoutingState.NOT_ROUTED;
                                        } else if (oneToOneCount == expectedOneToOneCount && routedFromMainCount == expectedOneToOneCount) {
                                            return RoutingState.ROUTED;
                                        } else {
                                            return RoutingState.MIXED;
                                        }
                                    },
                                    dependencies.toArray(Observable[]::new)
                            )
                    );
                }
            }
        };
        // Binding here triggers the invalidated override above, so the routing states get their
        // first bindings during construction; routingStates must already be filled by this point.
        earsConfiguration.bind(
                Bindings.createObjectBinding(
                        () -> {
                            Integer code = earsConfigurationValue.getValue(Integer.class);
                            return EARSConfiguration.getFromCode(code);
                        },
                        earsConfigurationValue.valueProperty()
                )
        );

        this.internalBusyDestinations = FXCollections.observableArrayList();
        this.busyDestinations = FXCollections.unmodifiableObservableList(internalBusyDestinations);
        // Collects every non-negative send and out value once; for sends 5 and -1 and outs 5 and 7
        // the result is [5, 7]. The dependency array lists all send and out wrappers.
        this.busyDestinationsBinding = Bindings.createObjectBinding(
                () -> Stream.concat(Arrays.stream(processingSends), Arrays.stream(processingOuts))
                        .map(ObservableIntegerValue::get)
                        .filter(dest -> dest >= 0)
                        .distinct()
                        .toList(),
                Stream.concat(Arrays.stream(processingSends), Arrays.stream(processingOuts))
                        .toArray(Observable[]::new)
        );
        // Filled by hand before the listener is added, so the list holds the current values from
        // the start; afterwards each change of the binding replaces its whole content.
        this.internalBusyDestinations.setAll(busyDestinationsBinding.get());
        this.busyDestinationsBinding.addListener((observable, oldValue, newValue) ->
                this.internalBusyDestinations.setAll(newValue)
        );
    }

    /**
     * Unmodifiable view whose content follows the send and out properties.
     */
    public ObservableList<Integer> getBusyDestinations() {
        return busyDestinations;
    }

    /**
     * Returns the internal array, indexed by Port code.
     */
    public ObjectProperty<RoutingState>[] getRoutingStates() {
        return routingStates;
    }

    /**
     * destination is a Port code from 0 to 4; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public ObjectProperty<RoutingState> routingStateProperty(int destination) {
        return routingStates[destination];
    }

    public RoutingState getRoutingState(int destination){
        ObjectProperty<RoutingState> property = routingStateProperty(destination);
        return property.get();
    }

    // public API to change EARS Configuration
    public ReadOnlyObjectProperty<EARSConfiguration> earsConfigurationProperty() {
        // Callers get the read-only view; changes go through setEarsConfiguration.
        return earsConfiguration.getReadOnlyProperty();
    }

    public EARSConfiguration getEarsConfiguration() {
        return earsConfiguration.get();
    }

    /**
     * Writes only the code into the device value; the bound property then updates and rebinds all
     * routing states.
     */
    public void setEarsConfiguration(EARSConfiguration earsConfiguration) {
        int toSet = earsConfiguration.getCode();
        this.earsConfigurationValue.setValue(toSet);
    }

    // public API to change Redundancy Mode
    public ReadOnlyObjectProperty<RedundancyMode> redundancyModeProperty() {
        // Returns the wrapper itself, typed as read-only; it stays bound, so it is changed through
        // setRedundancyMode.
        return redundancyMode;
    }

    public RedundancyMode getRedundancyMode() {
        return redundancyMode.get();
    }

    public void setRedundancyMode(RedundancyMode redundancyMode) {
        // Writes the code to the device value; redundancyMode follows through its binding.
        int toSet = redundancyMode.getCode();
        this.redundancyModeValue.setValue(toSet);
    }


    // public API to change Processing Mode
    public ReadOnlyObjectProperty<ProcessingMode> processingModeProperty() {
        return processingMode;
    }

    public ProcessingMode getProcessingMode() {
        return processingMode.get();
    }

    public void setProcessingMode(ProcessingMode processingMode) {
        // Writes the code to the device value; processingMode follows through its binding.
        int toSet = processingMode.getCode();
        this.processingModeValue.setValue(toSet);
    }

    // public API to change PROCESSING Send Source
    public ReadOnlyIntegerProperty processingSendProperty(int idx) {
        ReadOnlyIntegerWrapper wrapper = processingSends[idx];
        return wrapper.getReadOnlyProperty();
    }

    public int getProcessingSend(int idx) {
        ReadOnlyIntegerWrapper wrapper = processingSends[idx];
        return wrapper.get();
    }

    public void setProcessingSend(int idx, int toSet) {
        // Writes the device value; the send wrapper follows and, on an unconnected virtual device,
        // moves the routing marker.
        ValueFX valueFX = processingSendValues[idx];
        valueFX.setValue(toSet);
    }

    // public API to change PROCESSING Return Source
    public static final int OFFSET_IN_MNG_RETURN = 2;

    public ReadOnlyIntegerProperty processingReturnProperty(int idx) {
        ReadOnlyIntegerWrapper wrapper = processingReturns[idx];
        return wrapper.getReadOnlyProperty();
    }

    public int getProcessingReturn(int idx) {
        ReadOnlyIntegerWrapper wrapper = processingReturns[idx];
        return wrapper.get();
    }

    public void setProcessingReturn(int idx, int toSet) {
        // Does nothing after dispose. The return index is split into a manager index and an entry
        // index the same way as in the constructor.
        if(inputManagers == null) return;

        int inMngIdx = getInputManagerIndexFromReturn(idx);
        int entryIdx = getInputManagerEntryIndexFromReturn(idx);
        AceInputManagerFacade inMngFacade = inputManagers.get(inMngIdx);

        // Managers with an even number use offset +1 and odd ones -1 when the helper derives the
        // complementary source that is passed along with toSet.
        int offset = (inMngFacade.getNumber() % 2 == 0 ? 1 : -1 );
        int complementarySource = AceInputManagerHelper.getComplementarySource(virtualDeviceFX, toSet, offset);

        ObservableList<ProdigyInputManagerEntryFacade> entries = inMngFacade.getEntriesUnmodifiable();
        ProdigyInputManagerEntryFacade entry = entries.get(entryIdx);
        entry.setSource(toSet,  complementarySource);
    }

    // public API to change PROCESSING Out Source
    public ReadOnlyIntegerProperty processingOutProperty(int idx) {
        ReadOnlyIntegerWrapper wrapper = processingOuts[idx];
        return wrapper.getReadOnlyProperty();
    }

    public int getProcessingOut(int idx) {
        ReadOnlyIntegerWrapper wrapper = processingOuts[idx];
        return wrapper.get();
    }

    public void setProcessingOut(int idx, int toSet) {
        ValueFX valueFX = processingOutValues[idx];
        valueFX.setValue(toSet);
    }

    // Private methods to handle virtualization

    // if the processing send changes, the previous routing value is reset and the new one is stored
    private void processingSendChanged(int index, int processingSend) {
        // Does nothing once dispose has cleared routingFacade.
        if(routingFacade == null) return;

        // first we reset previous routing
        ValueFX currentRoutingValue = processingSendRoutingValues[index];
        // Resets the routing value marked earlier for this send, so at most one entry per send
        // carries the marker.
        if(currentRoutingValue != null) {
            currentRoutingValue.setValue(-1);
            processingSendRoutingValues[index] = null;
        }

        // then we save the new ValueFX routing index
        if(processingSend < 0) return;

        List<ValueFX> routingValues = routingFacade.getRoutingValues();
        // The send value is used directly as an index into the full routing value list, so it must
        // be below that list's size.
        ValueFX valueFX = routingValues.get(processingSend);
        // Every send writes the same marker value 3008, and the ValueFX is kept so the next change
        // can reset it to -1.
        valueFX.setValue(3008);
        processingSendRoutingValues[index] = valueFX;
    }

    // if the processing out changes, the previous routing value is reset and the new one is stored
    private void processingOutChanged(int index, int processingOut) {
        // Does nothing once dispose has cleared routingFacade.
        if(routingFacade == null) return;

        // first we reset previous routing
        ValueFX currentRoutingValue = processingOutRoutingValues[index];
        if(currentRoutingValue != null) {
            currentRoutingValue.setValue(-1);
            processingOutRoutingValues[index] = null;
        }

        // then we save the new ValueFX routing index
        if(processingOut < 0) return;

        List<ValueFX> routingValues = routingFacade.getRoutingValues();
        ValueFX valueFX = routingValues.get(processingOut);
        // Each out writes 3008 plus its index plus 2, so out 0 writes 3010 and out 1 writes 3011.
        valueFX.setValue(3008 + (index + 2));
        processingOutRoutingValues[index] = valueFX;
    }

    // UTILITIES

    // get the input manager bank from the return index of the processing
    public static int getInputManagerIndexFromReturn(int returnIndex) {
        // Every 12 returns step two managers forward, even and odd returns alternate within the
        // pair, and numbering starts at 2: return 0 gives 2, return 1 gives 3, return 12 gives 4,
        // return 13 gives 5.
        return (returnIndex / 12) * 2 + (returnIndex % 2) + 2;
    }

    // get the entry index on the input manager bank from the return index of the processing
    public static int getInputManagerEntryIndexFromReturn(int returnIdx) {
        // Each pair of returns shares an entry, wrapping after six: returns 0 and 1 give entry 0,
        // returns 10 and 11 give 5, returns 12 and 13 give 0 again.
        return (returnIdx / 2) % 6;
    }

    // GLOBAL CONFIGURATION

    public static void applyConfiguration(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum mainEarsPort, AceData.EARSPortEnum backupEarsPort, Boolean[] destinationsRouted) {
        // Runs the three steps in this order on the device's shared facades; destinationsRouted is
        // indexed by Port code.
        applyEARS(virtualDeviceFX, mainEarsPort, backupEarsPort);
        applyRouting(virtualDeviceFX, mainEarsPort, destinationsRouted);
        applySlotNames(virtualDeviceFX, mainEarsPort, backupEarsPort);
    }

    public static void applyEARS(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum mainEarsPort, AceData.EARSPortEnum backupEarsPort) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // All EARS facades are switched off first, so after this method the main port's facade is
        // the only one with a priority other than EARS_OFF.
        for (AceEARSFacade earsFacade : theFacade.getEarsFacades()) {
            earsFacade.setPriority(AceData.EARSPriority.EARS_OFF);
        }

        AceEARSFacade mainPortFacade = theFacade.getEARSFacade(mainEarsPort);
        // On the main port's facade the backup port is set as port and the main port as portDR,
        // with no force and XOR priority.
        mainPortFacade.setPort(backupEarsPort);
        mainPortFacade.setPortDR(mainEarsPort);
        mainPortFacade.setForce(AceData.EARSForce.NO_FORCE);
        mainPortFacade.setPriority(AceData.EARSPriority.PRIORITY_XOR);
    }

    public static void applyRouting(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum mainEarsPort, Boolean[] destinationsRouted) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        Port mainPort = conformityMap.get(mainEarsPort);

        Port[] allPorts = Port.values();
        for (Port value : allPorts) {
            int idx = value.getCode();

            // A null entry leaves that destination's routing untouched; destinationsRouted needs
            // at least one entry per Port code.
            Boolean isRouted = destinationsRouted[idx];
            if(isRouted == null) continue;

            int chOffset = value.getChOffset();

            AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
            // The 64 input channels from the main port's offset; the NET port starts at channel 0.
            List<AceInputChannelFX> inputChannels = theFacade.getInputChannels().subList(mainPort.getChOffset(), mainPort.getChOffset() + 64);
            List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels().subList(chOffset, chOffset + 64);
            // Stays -1 when the destination is not routed, which clears all 64 outputs; when
            // routed, each output i takes the ordinal of main input i.
            int toSet = -1;
            for (int i = 0; i < 64; i++) {


                if(isRouted) {
                    AceInputChannelFX inChannel = inputChannels.get(i);
                    toSet = inChannel.getOrdinal();
                }
                AceOutputChannelFX outChannel = outputChannels.get(i);
                ValueFX valueFX = routingFacade.getRoutingValue(outChannel);
                valueFX.setValue(toSet);
            }
        }
    }

    public static void applySlotNames(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum mainEarsPort, AceData.EARSPortEnum backupEarsPort) {
        Port mainPort = conformityMap.get(mainEarsPort);
        Port backupPort = conformityMap.get(backupEarsPort);

        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<AceSlotNameFacade> slotNamesIn = slotsNamesFacade.getSlotNamesIn();
        for (Port value : Port.values()) {
            int slotNameIdx = value.getSlot().getSlotNameIdx();
            String name;
            // Main is checked first, so when main and backup resolve to the same Port, as in
            // configuration D, that slot is named PB Main and no slot gets PB Backup.
            if (value == mainPort) {
                name = "PB Main";
            } else if (value == backupPort) {
                name = "PB Backup";
            } else {
                // Other ports get back the default name for their slot's name index.
                name = AceSlotsNamesFacade.NAMES_DEFAULT[slotNameIdx];
            }
            slotNamesIn.get(slotNameIdx).setName(name);
        }
    }

    /**
     * Clears the references used by the change handlers; afterwards processingSendChanged,
     * processingOutChanged and setProcessingReturn return at once, while the bindings stay in
     * place.
     */
    public void dispose() {
        this.routingFacade = null;
        this.inputManagers = null;
        this.processingSendRoutingValues = null;
        this.processingOutRoutingValues = null;
    }
}
