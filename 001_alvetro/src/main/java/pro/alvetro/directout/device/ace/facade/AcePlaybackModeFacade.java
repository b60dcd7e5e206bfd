/*
 * Wraps a virtual device's "playback_mode", "autotune_output" and "autotune_send" values in
 * read-only JavaFX properties that are bound to the underlying ValueFX objects. Reads therefore
 * follow the device values, and writes go back through ValueFX.setValue, after which the bindings
 * refresh the properties. The destination-routed flags are local boolean properties and are not
 * tied to any device value. The static applyConfiguration pushes a main/backup EARS choice onto
 * the device in three steps: EARS priorities first, then the routing of 64 channels per port, then
 * the input slot names. The nested enums map integer codes to ports and to main/backup port pairs.
 */
package pro.alvetro.directout.device.ace.facade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;

public class AcePlaybackModeFacade {

    private final VirtualDeviceFX virtualDeviceFX;

    private final ValueFX autotuneIn1Value;
    private final ValueFX autotuneIn2Value;
    private final ValueFX earsConfigurationValue;
    private final ValueFX[] playbackOutputValues;
    private final ValueFX[] autotuneSendValues;

    private final ReadOnlyIntegerWrapper autotuneIn1;
    private final ReadOnlyIntegerWrapper autotuneIn2;
    private final ReadOnlyIntegerWrapper[] playbackOutputArray;
    private final ReadOnlyIntegerWrapper[] autotuneSendArray;

    private final BooleanProperty[] destinationsRouted;

    private final ReadOnlyObjectWrapper<EARSConfiguration> earsConfiguration;

    /**
     * Maps each EARS port to a Port. All four NET_1 variants collapse to NET, so NET_1_A and
     * NET_1_C resolve to the same Port. A key not in the map yields null.
     */
    private static final Map<AceData.EARSPortEnum, Port> conformityMap;

    static {
        conformityMap = new HashMap<>();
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
     * Returns the static map itself, not a copy.
     */
    public static Map<AceData.EARSPortEnum, Port> getConformityMap() {
        return conformityMap;
    }

    /**
     * Needs "playback_mode" with at least one entry, plus at least 8 "autotune_output" entries and
     * 4 "autotune_send" entries. Otherwise the get calls below throw.
     */
    AcePlaybackModeFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // original values
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> playbackModeValueList = valuesMap.get("playback_mode");
        Map<String, ValueFX> playbackModeValues = playbackModeValueList.get(0);
        autotuneIn1Value = playbackModeValues.get("autotuneIn1");
        // Starts at -1 and stays -1 when the "autotuneIn1" key is absent, because nothing is bound
        // to it in that case. setAutotuneIn1 needs the value to exist.
        autotuneIn1 = new ReadOnlyIntegerWrapper(-1);
        if (autotuneIn1Value != null)
            autotuneIn1.bind(Bindings.createIntegerBinding(() -> autotuneIn1Value.getValue(Integer.class), autotuneIn1Value.valueProperty()));
        autotuneIn2Value = playbackModeValues.get("autotuneIn2");
        autotuneIn2 = new ReadOnlyIntegerWrapper(-1);
        if (autotuneIn2Value != null)
            autotuneIn2.bind(Bindings.createIntegerBinding(() -> autotuneIn2Value.getValue(Integer.class), autotuneIn2Value.valueProperty()));
        earsConfigurationValue = playbackModeValues.get("earsConfiguration");
        // MADI3_MADI4 is only the fallback for a missing key. Once bound, the device code picks
        // the enum, and a code outside 0..3 maps to null.
        earsConfiguration = new ReadOnlyObjectWrapper<>(EARSConfiguration.MADI3_MADI4);
        if (earsConfigurationValue != null)
            earsConfiguration.bind(Bindings.createObjectBinding(() -> {
                        Integer code = earsConfigurationValue.getValue(Integer.class);
                        return EARSConfiguration.getFromCode(code);
                    },
                    earsConfigurationValue.valueProperty()));
        // Takes the "routing" ValueFX of each entry. playbackOutputValues keeps the whole list,
        // while only the first 8 entries get wrappers.
        List<ValueFX> playbackOutputList = valuesMap.get("autotune_output").stream().map(map -> map.get("routing")).toList();
        playbackOutputArray = new ReadOnlyIntegerWrapper[8];
        for (int i = 0; i < 8; i++) {
            ReadOnlyIntegerWrapper wrapper = new ReadOnlyIntegerWrapper(-1);
            ValueFX valueFX = playbackOutputList.get(i);
            // The binding recomputes whenever valueProperty changes, so the -1 default is replaced
            // at once by the current device value.
            wrapper.bind(Bindings.createIntegerBinding(() -> valueFX.getValue(Integer.class), valueFX.valueProperty()));
            playbackOutputArray[i] = wrapper;
        }
        playbackOutputValues = playbackOutputList.toArray(new ValueFX[]{});
        List<ValueFX> autotuneSendList = valuesMap.get("autotune_send").stream().map(map -> map.get("routing")).toList();
        autotuneSendArray = new ReadOnlyIntegerWrapper[4];
        for (int i = 0; i < 4; i++) {
            ReadOnlyIntegerWrapper wrapper = new ReadOnlyIntegerWrapper(-1);
            ValueFX valueFX = autotuneSendList.get(i);
            wrapper.bind(Bindings.createIntegerBinding(() -> valueFX.getValue(Integer.class), valueFX.valueProperty()));
            autotuneSendArray[i] = wrapper;
        }
        autotuneSendValues = autotuneSendList.toArray(new ValueFX[]{});
        Port[] ports = Port.values();
        // One flag per Port, indexed by Port code (0..4, the same as declaration order). Flags
        // start false and are never written by the device.
        destinationsRouted = new SimpleBooleanProperty[ports.length];
        for (int i = 0; i < ports.length; i++) {
            ReadOnlyBooleanWrapper wrapper = new ReadOnlyBooleanWrapper();
            destinationsRouted[i] = wrapper;
        }
    }

    public BooleanProperty[] getDestinationsRouted() {
        return destinationsRouted;
    }

    /**
     * destination is a Port code. A value outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public BooleanProperty destinationsRoutedProperty(int destination) {
        return destinationsRouted[destination];
    }

    public boolean isDestinationRouted(int destination) {
        BooleanProperty property = destinationsRouted[destination];
        return property.get();
    }

    public void setDestinationRouted(int destination, boolean routed) {
        BooleanProperty property = destinationsRouted[destination];
        property.set(routed);
    }

    public ReadOnlyIntegerProperty autotuneIn1Property() {
        return autotuneIn1.getReadOnlyProperty();
    }

    public int getAutotuneIn1() {
        return autotuneIn1.get();
    }

    /**
     * Writes only the device value. getAutotuneIn1 reflects the change through the binding, not
     * through this setter.
     */
    public void setAutotuneIn1(int autotuneIn1) {
        autotuneIn1Value.setValue(autotuneIn1);
    }

    public ValueFX getAutotuneIn1ComponentDomainElementFX() {
        return autotuneIn1Value;
    }

    public ReadOnlyIntegerProperty autotuneIn2Property() {
        return autotuneIn2.getReadOnlyProperty();
    }

    public int getAutotuneIn2() {
        return autotuneIn2.get();
    }

    public void setAutotuneIn2(int autotuneIn2) {
        autotuneIn2Value.setValue(autotuneIn2);
    }

    public ValueFX getAutotuneIn2ComponentDomainElementFX() {
        return autotuneIn2Value;
    }

    public ReadOnlyObjectProperty<EARSConfiguration> earsConfigurationProperty() {
        return earsConfiguration.getReadOnlyProperty();
    }

    public EARSConfiguration getEarsConfiguration() {
        return earsConfiguration.get();
    }

    /**
     * Stores the enum's code, for example DANTE_MADI4 stores 2, and the binding then maps 2 back
     * to DANTE_MADI4.
     */
    public void setEarsConfiguration(EARSConfiguration earsConfiguration) {
        int toSet = earsConfiguration.getCode();
        earsConfigurationValue.setValue(toSet);
    }

    /**
     * Returns the wrapper array itself. The wrappers are bound, and JavaFX throws if set is called
     * on a bound property, so changes must go through setPlaybackOutput.
     */
    public ReadOnlyIntegerWrapper[] getPlaybackOutputs() {
        return playbackOutputArray;
    }

    public ReadOnlyIntegerProperty getPlaybackOutputProperty(int output) {
        ReadOnlyIntegerWrapper wrapper = getPlaybackOutputs()[output];
        return wrapper.getReadOnlyProperty();
    }

    public int getPlaybackOutput(int output) {
        ReadOnlyIntegerProperty property = getPlaybackOutputProperty(output);
        return property.get();
    }

    /**
     * output indexes playbackOutputValues in the same order as the wrappers, so index i updates
     * wrapper i through its binding.
     */
    public void setPlaybackOutput(int output, int toSet) {
        ValueFX valueFX = playbackOutputValues[output];
        valueFX.setValue(toSet);
    }

    public ReadOnlyIntegerWrapper[] getAutotuneSends() {
        return autotuneSendArray;
    }

    public ReadOnlyIntegerProperty getAutotuneSendProperty(int send) {
        ReadOnlyIntegerWrapper wrapper = getAutotuneSends()[send];
        return wrapper.getReadOnlyProperty();
    }

    public int getAutotuneSend(int send) {
        ReadOnlyIntegerProperty property = getAutotuneSendProperty(send);
        return property.get();
    }

    /**
     * send indexes the same order as autotuneSendArray. The wrapper picks up the new value through
     * its binding.
     */
    public void setAutotuneSend(int send, int toSet) {
        ValueFX valueFX = autotuneSendValues[send];
        valueFX.setValue(toSet);
    }

    /**
     * code is the index into destinationsRouted. chOffset is the first channel of the port's
     * 64-channel block in the device channel lists: MADI_3 covers 640..703 and NET covers 0..63.
     */
    public static enum Port {
        MADI_1(0, "MADI1", 512, AceFacade.Slot.MADI1),
        MADI_2(1, "MADI2", 576, AceFacade.Slot.MADI2),
        MADI_3(2, "MADI3", 640, AceFacade.Slot.MADI3),
        MADI_4(3, "MADI4", 704, AceFacade.Slot.MADI4),
        NET(4, "NET", 0, AceFacade.Slot.NETWORK1);

        private final int code;
        private final String description;
        private final int chOffset;
        private final AceFacade.Slot slot;
        /**
         * Reverse lookup filled from values(). An unknown code returns null.
         */
        private static final Map<Integer, Port> codes;

        static {
            codes = new HashMap<>();
            for (Port codeEnum : Port.values()) {
                codes.put(codeEnum.getCode(), codeEnum);
            }
        }

        private Port(int code, String description, int chOffset, AceFacade.Slot slot) {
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
     * code is the number stored in the device's "earsConfiguration" value. Every NET side uses
     * NET_1_A.
     */
    public static enum EARSConfiguration {
        MADI3_MADI4(0, "A - Main: MADI3 | Backup: MADI4", AceData.EARSPortEnum.MADI_3, AceData.EARSPortEnum.MADI_4),
        MADI3_DANTE(1, "B - Main: MADI3 | Backup: NET", AceData.EARSPortEnum.MADI_3, AceData.EARSPortEnum.NET_1_A),
        DANTE_MADI4(2, "C - Main: NET | Backup: MADI4", AceData.EARSPortEnum.NET_1_A, AceData.EARSPortEnum.MADI_4),
        DANTE_DANTE(3, "D - Main: NET | Backup: NET", AceData.EARSPortEnum.NET_1_A, AceData.EARSPortEnum.NET_1_A);

        private final int code;
        private final String description;
        private final AceData.EARSPortEnum mainPort;
        private final AceData.EARSPortEnum backupPort;
        private static final Map<Integer, EARSConfiguration> codes;

        static {
            codes = new HashMap<>();
            for (EARSConfiguration codeEnum : EARSConfiguration.values()) {
                codes.put(codeEnum.getCode(), codeEnum);
            }
        }

        private EARSConfiguration(int code, String description,  AceData.EARSPortEnum mainPort, AceData.EARSPortEnum backupPort) {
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

        /**
         * For example, code 3 gives DANTE_DANTE, while 7 gives null.
         */
        public static EARSConfiguration getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * destinationsRouted must have at least 5 entries indexed by Port code. Both EARS ports must
     * be keys of conformityMap, or the routing and naming steps fail on a null Port.
     */
    public static void applyConfiguration(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum mainEarsPort, AceData.EARSPortEnum backupEarsPort, boolean[] destinationsRouted) {
        applyEARS(virtualDeviceFX, mainEarsPort, backupEarsPort);
        applyRouting(virtualDeviceFX, mainEarsPort, destinationsRouted);
        applySlotNames(virtualDeviceFX, mainEarsPort, backupEarsPort);
    }

    public static void applyEARS(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum mainEarsPort, AceData.EARSPortEnum backupEarsPort) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // reset priority of all ears ports
        for (AceEARSFacade earsFacade : theFacade.getEarsFacades()) {
            earsFacade.setPriority(AceData.EARSPriority.EARS_OFF);
        }
        AceEARSFacade mainPortFacade = theFacade.getEARSFacade(mainEarsPort);
        // The main port's facade receives the backup port through setPort and the main port
        // through setPortDR. With DANTE_DANTE both are NET_1_A.
        mainPortFacade.setPort(backupEarsPort);
        mainPortFacade.setPortDR(mainEarsPort);
        mainPortFacade.setForce(AceData.EARSForce.NO_FORCE);
        mainPortFacade.setPriority(AceData.EARSPriority.PRIORITY_XOR);
    }

    public static void applyRouting(VirtualDeviceFX virtualDeviceFX, AceData.EARSPortEnum mainEarsPort, boolean[] destinationsRouted) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // A mainEarsPort missing from conformityMap gives null here, and getChOffset below then
        // throws.
        Port mainPort = conformityMap.get(mainEarsPort);
        for (Port value : Port.values()) {
            int idx = value.getCode();
            boolean isRouted = destinationsRouted[idx];
            int chOffset = value.getChOffset();
            AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
            // The source is always the main port's 64 inputs, whatever the destination. For
            // example, with main MADI_3 and destination MADI_1, output 512+i receives the ordinal
            // of input 640+i.
            List<AceInputChannelFX> inputChannels = theFacade.getInputChannels().subList(mainPort.getChOffset(), mainPort.getChOffset() + 64);
            List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels().subList(chOffset, chOffset + 64);
            // value to set
            int toSet = -1;
            for (int i = 0; i < 64; i++) {
                if (isRouted) {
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
        // Both lookups go through conformityMap, so any NET_1 variant compares equal to NET.
        Port mainPort = conformityMap.get(mainEarsPort);
        Port backupPort = conformityMap.get(backupEarsPort);
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<AceSlotNameFacade> slotNamesIn = slotsNamesFacade.getSlotNamesIn();
        for (Port value : Port.values()) {
            int slotNameIdx = value.getSlot().getSlotNameIdx();
            String name;
            // The main check comes first, so when main and backup are both NET, as in DANTE_DANTE,
            // NET becomes "PB Main" and no slot is named "PB Backup".
            if (value == mainPort)
                name = "PB Main";
            else if (value == backupPort)
                name = "PB Backup";
            else
                name = AceSlotsNamesFacade.NAMES_DEFAULT[slotNameIdx];
            // The slot name index comes from the Port's Slot, and it indexes both NAMES_DEFAULT
            // and the input slot name list.
            slotNamesIn.get(slotNameIdx).setName(name);
        }
    }
}
