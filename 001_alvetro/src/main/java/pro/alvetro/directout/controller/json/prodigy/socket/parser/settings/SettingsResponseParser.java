/*
 * Turns a device settings JSON object into property updates for one virtual device, and serves as
 * the base of the MPMC, MP and MC variants. initObjects must run before parse, because parse
 * writes to property ids that initObjects caches from the device's property map. initParsers pairs
 * key constants with sub-parsers for nested sections. parse itself only handles a few scalar
 * fields. For each key that is present, it reads the value, writes it into the matching property,
 * and queues that property through EventTimeoutBuffer.setPropertyLowPriority. Keys that are absent
 * leave their property untouched.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.settings.InputManagerSettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.sumbus.SumBusAssignIOArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.sumbus.SumBusMasterArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.Madi2SettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name.InputSlotsNamesArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name.OutputSlotsNamesArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * The class is abstract, so only the subclasses are instantiated. The subclasses extend
 * initObjects, initParsers and parse, calling the base versions first, so that the base fields and
 * sub-parsers are always in place.
 */
public abstract class SettingsResponseParser extends ProdigyResponseParser {
    /**
     * These are the JSON key names of the settings payload. Some of them are registered only by
     * subclasses, such as ROUTING and MONITORING in the MC variant and EASY_ROUTING in the MP
     * variant. Others, such as LTC_SOURCE and MODE, are read directly in parse.
     */
    public static final String NET_STATUS_TX = "net_status_tx_t";
    public static final String CLOCK_SOURCE = "clock_source";
    public static final String INPUT_GAIN = "input_gain";
    public static final String MADI_STATUS_TX = "madi_status_tx";
    public static final String MADI_REDUNDANCY = "madi_redundancy";
    public static final String MUTE = "mute";
    public static final String INPUT_MUTE = "input_mute";
    public static final String OUTPUT_GAIN = "output_gain";
    public static final String INPUT_POLARITY = "input_polarity";
    public static final String OUTPUT_POLARITY = "output_polarity";
    public static final String ROUTING = "routing";
    public static final String EASY_ROUTING = "easy_routing";
    public static final String INTERNAL_ROUTING = "internal_routing";
    public static final String SLOT_SETTINGS = "slot_settings";
    public static final String WCK_IO_STATUS_TX = "wck_io_status_tx";
    public static final String VIDEO_IN_BASE = "video_in_base";
    public static final String INPUT_LABELS = "input_labels";
    public static final String OUTPUT_LABELS = "output_labels";
    public static final String INPUT_TRIM = "input_trim";
    public static final String OUTPUT_TRIM = "output_trim";
    public static final String LTC_SOURCE = "ltc_source";
    public static final String COLOR = "color";
    public static final String GPO = "gpo";
    public static final String SLOTS_BIT_TRANSPARENCY = "slot_bit_transparent";
    public static final String MODE = "mode";
    public static final String LOUDNESS = "loudness";
    public static final String IN_MANAGER = "input_manager";
    public static final String GPIO_POLARITY = "gpio_polarity";
    public static final String MUTE_GROUP = "mute_group";
    public static final String EARS = "ears";
    public static final String MIDI_MATRIX = "midi_matrix";
    public static final String SINE_GENERATOR = "sine_generator";
    public static final String WHITE_NOISE_GENERATOR = "white_noise_generator";
    public static final String PINK_NOISE_GENERATOR = "pink_noise_generator";
    public static final String LINK = "link";
    public static final String GROUP = "group";
    public static final String MONITORING = "monitoring";
    public static final String SUM_BUS_MASTER = "sum_bus_master";
    public static final String SUM_BUS_ASSIGN_IO = "sum_bus_assign_io";
    public static final String OUTPUT_SLOT_NAME = "slot_name";
    public static final String INPUT_SLOT_NAME = "input_slot_name";
    public static final String MIDI_PROTOCOL = "midi_protocol";
    public static final String MIDI_PT_OFFSET = "midi_pt_offset";

    /**
     * These are property ids cached once by initObjects. They are primitive longs, so every
     * property-map lookup that fills them must find its key. A missing key yields a null Long,
     * which throws a NullPointerException when it is unboxed.
     */
    private long ltcSourcePropId;
    private long videoGenerationId;
    private long settingsModeId;
    private long midiProtocolId;
    private long midiPtOffsetId;
    private long colorId;

    public SettingsResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The ids are resolved once here so that parse does not need to search the property map on
        // every message. The key names used here are the device's property names, not the JSON
        // keys.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        ltcSourcePropId = propertyMap.get("ltcSource");
        videoGenerationId = propertyMap.get("videoBase");
        settingsModeId = propertyMap.get("settingsMode");
        midiProtocolId = propertyMap.get("midiProtocol");
        midiPtOffsetId = propertyMap.get("midiPtOffset");
        colorId = propertyMap.get("color");
    }

    @Override
    protected void initParsers() {
        // Each call pairs a key constant with its own sub-parser instance. Every sub-parser is
        // built with the same devData and virtualDeviceId, so all of them write into the same
        // device's data.
        addParser(NET_STATUS_TX, new NetStatusTxArrayResponseParser(devData, virtualDeviceId));
        addParser(CLOCK_SOURCE, new ClockSourceResponseParser(devData, virtualDeviceId));
        addParser(INPUT_GAIN, new InputGainResponseParser(devData, virtualDeviceId));
        addParser(MADI_STATUS_TX, new MadiStatusTxResponseParser(devData, virtualDeviceId));
        addParser(MUTE, new MuteResponseParser(devData, virtualDeviceId));
        addParser(INPUT_MUTE, new InputMuteResponseParser(devData, virtualDeviceId));
        addParser(OUTPUT_GAIN, new OutputGainResponseParser(devData, virtualDeviceId));
        addParser(INPUT_POLARITY, new InputPhaseResponseParser(devData, virtualDeviceId));
        addParser(OUTPUT_POLARITY, new OutputPhaseResponseParser(devData, virtualDeviceId));
        addParser(WCK_IO_STATUS_TX, new WckIoStatusArrayResponseParser(devData, virtualDeviceId));
        addParser(OUTPUT_LABELS, new OutputLabelsResponseParser(devData, virtualDeviceId));
        addParser(INPUT_LABELS, new InputLabelsResponseParser(devData, virtualDeviceId));
        addParser(OUTPUT_TRIM, new OutputTrimResponseParser(devData, virtualDeviceId));
        addParser(INPUT_TRIM, new InputTrimResponseParser(devData, virtualDeviceId));
        addParser(GPO, new GPOResponseParser(devData, virtualDeviceId));
        addParser(MADI_REDUNDANCY, new MadiRedundancyResponseParser(devData, virtualDeviceId));
        addParser(GPIO_POLARITY, new GPIOPolarityResponseParser(devData, virtualDeviceId));
        addParser(MUTE_GROUP, new MuteGroupResponseParser(devData, virtualDeviceId));
        addParser(EARS, new EarsArrayResponseParser(devData, virtualDeviceId));
        addParser(SINE_GENERATOR, new SineGeneratorArrayResponseParser(devData, virtualDeviceId));
        addParser(WHITE_NOISE_GENERATOR, new WhiteNoiseGeneratorArrayResponseParser(devData, virtualDeviceId));
        addParser(PINK_NOISE_GENERATOR, new PinkNoiseGeneratorArrayResponseParser(devData, virtualDeviceId));
        addParser(MIDI_MATRIX, new MidiMatrixResponseParser(devData, virtualDeviceId));
        addParser(LOUDNESS, new LoudnessGeneralResponseParser(devData, virtualDeviceId));
        addParser(IN_MANAGER, new InputManagerSettingsArrayResponseParser(devData, virtualDeviceId));
        addParser(SUM_BUS_MASTER, new SumBusMasterArrayResponseParser(devData, virtualDeviceId));
        addParser(SUM_BUS_ASSIGN_IO, new SumBusAssignIOArrayResponseParser(devData, virtualDeviceId));
        addParser(GROUP, new GroupResponseParser(devData, virtualDeviceId));
        addParser(OUTPUT_SLOT_NAME, new OutputSlotsNamesArrayResponseParser(devData, virtualDeviceId));
        addParser(INPUT_SLOT_NAME, new InputSlotsNamesArrayResponseParser(devData, virtualDeviceId));
        // This key is given as a string literal, not as one of the constants above.
        addParser("madi_netbase", new Madi2SettingsArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // Anything other than a JSON object is rejected before any property is touched, so a
        // malformed payload changes nothing.
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        if (payload.has(LTC_SOURCE)) {
            JsonNode jsonNode = payload.get(LTC_SOURCE);
            // Jackson's asInt returns 0 for a node that cannot be read as a number. A non-numeric
            // ltc_source is therefore converted as if it were 0.
            int ltc_source = jsonNode.asInt();
            // The LTC source is the only value converted, through coredToAlvetroIn, before it is
            // stored. The other fields are stored as received.
            int coredToAlvetroIn = devData.getConstants().coredToAlvetroIn(ltc_source);
            Property property = EventTimeoutBuffer.getProperty(ltcSourcePropId);
            property.setValue(coredToAlvetroIn);
            // Each branch follows the same steps: fetch the property by its cached id, set the
            // value, and queue the property. The property must be queued, not just changed, so
            // that the new value is passed on through EventTimeoutBuffer.
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if (payload.has(VIDEO_IN_BASE)) {
            JsonNode jsonNode = payload.get(VIDEO_IN_BASE);
            int videoGeneration = jsonNode.asInt();
            Property property = EventTimeoutBuffer.getProperty(videoGenerationId);
            property.setValue(videoGeneration);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if (payload.has(MODE)) {
            JsonNode jsonNode = payload.get(MODE);
            int settingsMode = jsonNode.asInt();
            Property property = EventTimeoutBuffer.getProperty(settingsModeId);
            property.setValue(settingsMode);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if(payload.has(MIDI_PROTOCOL)) {
            JsonNode jsonNode = payload.get(MIDI_PROTOCOL);
            int midiProtocol = jsonNode.asInt();
            Property property = EventTimeoutBuffer.getProperty(midiProtocolId);
            property.setValue(midiProtocol);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if(payload.has(MIDI_PT_OFFSET)) {
            JsonNode jsonNode = payload.get(MIDI_PT_OFFSET);
            // Jackson's asBoolean treats a numeric node as true when it is non-zero, and a text
            // node as true only for "true". Any other node yields false.
            boolean midiPtOffset = jsonNode.asBoolean();
            Property property = EventTimeoutBuffer.getProperty(midiPtOffsetId);
            property.setValue(midiPtOffset);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if(payload.has(COLOR)) {
            JsonNode jsonNode = payload.get(COLOR);
            // The color is kept as text. asText returns the node's text form, so a numeric color
            // would be stored as its digits as a string.
            String color = jsonNode.asText();
            Property property = EventTimeoutBuffer.getProperty(colorId);
            property.setValue(color);
            EventTimeoutBuffer.setPropertyLowPriority(property);

        }
    }
}
