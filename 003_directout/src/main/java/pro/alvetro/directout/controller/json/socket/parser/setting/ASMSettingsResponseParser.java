/*
 * Reads the general settings payload of a device and writes six scalar settings into the device's
 * properties. It also registers child parsers for the payload keys that carry nested structures.
 * initObjects resolves the property ids by name from the virtual device's property map.
 * initParsers attaches one child parser per nested key, each sharing this parser's device data and
 * virtual device id. parse then checks the six scalar keys in a fixed order and writes each value
 * found at low priority. The LTC source number is converted through the device constants before it
 * is stored.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.GPIOPolarityResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.GPOResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.LoudnessGeneralResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MidiMatrixResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus.SumBusAssignIOArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus.SumBusMasterArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.inmng.InputManagerSettingsArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ASMSettingsResponseParser<D extends ASMDevData> extends ASMResponseParser<D> {

    /**
     * Payload keys known to the settings stream. parse reads six of them directly, and initParsers
     * registers child parsers for seven others.
     */
    public static final String NET_STATUS_TX = "net_status_tx_t";
    public static final String CLOCK_SOURCE = "clock_source";
    public static final String INPUT_GAIN = "input_gain";
    public static final String MADI_STATUS_TX = "madi_status_tx";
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
    public static final String EQ = "eq";
    public static final String IIR_EQ = "iir_eq";
    public static final String DELAY = "delay";
    public static final String COMPRESSOR = "compressor";
    public static final String INSERT = "insert";
    public static final String FLEX_CHANNEL = "flex_channel";
    public static final String SUM_BUS_ASSIGN_DSP = "sum_bus_assign_dsp";
    public static final String AUTOMIX = "automix";
    public static final String DSP_MUTE_GROUP = "dsp_mute_group";
    public static final String MIXER = "mixer";
    public static final String MIXER_64 = "mixer64x64";

    /**
     * Property ids filled by initObjects; they are protected, so subclasses can reuse them.
     */
    protected long ltcSourcePropId;
    protected long videoGenerationId;
    protected long settingsModeId;
    protected long midiProtocolId;
    protected long midiPtOffsetId;
    protected long colorId;

    public ASMSettingsResponseParser(D devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        // Each lookup unboxes into a primitive long, so a name missing from the device's property
        // map makes initObjects throw NullPointerException. All six names must exist.
        ltcSourcePropId = propertyMap.get("ltcSource");
        videoGenerationId = propertyMap.get("videoBase");
        settingsModeId =  propertyMap.get("settingsMode");
        midiProtocolId =  propertyMap.get("midiProtocol");
        midiPtOffsetId = propertyMap.get("midiPtOffset");
        colorId = propertyMap.get("color");
    }

    @Override
    protected void initParsers() {
        // Each child parser is registered under the payload key whose sub-object it handles. The
        // cast to ASMDevData always holds because D is bounded by that type.
        addParser(GPO, new GPOResponseParser((ASMDevData) devData, virtualDeviceId));
        addParser(GPIO_POLARITY, new GPIOPolarityResponseParser((ASMDevData) devData, virtualDeviceId));
        addParser(MIDI_MATRIX, new MidiMatrixResponseParser((ASMDevData) devData, virtualDeviceId));
        addParser(LOUDNESS, new LoudnessGeneralResponseParser((ASMDevData) devData, virtualDeviceId));
        addParser(IN_MANAGER, new InputManagerSettingsArrayResponseParser((ASMDevData) devData, virtualDeviceId));
        addParser(SUM_BUS_MASTER, new SumBusMasterArrayResponseParser((ASMDevData) devData, virtualDeviceId));
        addParser(SUM_BUS_ASSIGN_IO, new SumBusAssignIOArrayResponseParser((ASMDevData) devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        // Keys are tested with has() in this fixed order, not in payload order. An absent key
        // leaves its property untouched. For example, {"mode":2,"color":"red","gpo":{}} stores 2
        // and "red", and parse itself ignores gpo.
        if (payload.has(LTC_SOURCE)) {
            JsonNode jsonNode = payload.get(LTC_SOURCE);
            int ltc_source = jsonNode.asInt();
            // The LTC source arrives in the device's numbering and is passed through the device
            // constants' coredToAlvetroIn; only the converted number is stored.
            int coredToAlvetroIn = ((ASMDevData) devData).getConstants().coredToAlvetroIn(ltc_source);
            Property property = (Property) EventTimeoutBuffer.getProperty(ltcSourcePropId);
            property.setValue(coredToAlvetroIn);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        if (payload.has(VIDEO_IN_BASE)) {
            JsonNode jsonNode = payload.get(VIDEO_IN_BASE);

            // asInt yields 0 for a non-numeric node, so a malformed value is stored as 0 rather
            // than rejected.
            int videoGeneration = jsonNode.asInt();
            Property property = (Property) EventTimeoutBuffer.getProperty(videoGenerationId);
            property.setValue(videoGeneration);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        if (payload.has(MODE)) {
            JsonNode jsonNode = payload.get(MODE);

            int settingsMode = jsonNode.asInt();
            Property property = (Property) EventTimeoutBuffer.getProperty(settingsModeId);
            property.setValue(settingsMode);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        if (payload.has(MIDI_PROTOCOL)) {
            JsonNode jsonNode = payload.get(MIDI_PROTOCOL);

            int midiProtocol = jsonNode.asInt();
            Property property = (Property) EventTimeoutBuffer.getProperty(midiProtocolId);
            property.setValue(midiProtocol);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        if (payload.has(MIDI_PT_OFFSET)) {
            JsonNode jsonNode = payload.get(MIDI_PT_OFFSET);

            // midi_pt_offset is the only boolean of the six; any node other than true or "true"
            // stores false.
            boolean midiPtOffset = jsonNode.asBoolean();
            Property property = (Property) EventTimeoutBuffer.getProperty(midiPtOffsetId);
            property.setValue(midiPtOffset);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        if (payload.has(COLOR)) {
            JsonNode jsonNode = payload.get(COLOR);

            // asText returns an empty string for object or array nodes, so a structured color
            // value would store "".
            String color = jsonNode.asText();
            Property property = (Property) EventTimeoutBuffer.getProperty(colorId);
            property.setValue(color);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
