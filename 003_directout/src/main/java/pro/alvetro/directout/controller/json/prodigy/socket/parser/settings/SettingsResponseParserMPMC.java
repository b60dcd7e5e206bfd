/*
 * Settings parser that SettingsResponseParserMP builds on. It adds clock source, slot settings,
 * input and output gain, mute, labels, polarity and trim, mute groups, ears and the three signal
 * generators to the Prodigy keys. It also reads the slot_bit_transparent flag itself. initObjects
 * resolves the property id for that flag, and parse first passes the payload to the parent parser
 * before writing the flag to its property.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.SlotSettingsArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SettingsResponseParserMPMC extends ProdigySettingsResponseParser {

    /**
     * Id of the slotsOutputBitTransparent property, set in initObjects and written by parse.
     */
    private long slotsBitTransparencyId;

    public SettingsResponseParserMPMC(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The parent's objects are set up first. The property map must then contain
        // slotsOutputBitTransparent, because a missing key returns null and unboxing it throws.
        super.initObjects();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        slotsBitTransparencyId = propertyMap.get("slotsOutputBitTransparent");
    }

    @Override
    protected void initParsers() {
        // Parent keys come first; the groups below cover inputs, outputs, mute groups, ears and
        // the generators.
        super.initParsers();
        addParser("clock_source", new ProdigyClockSourceResponseParser(devData, virtualDeviceId));
        addParser("slot_settings", new SlotSettingsArrayResponseParser(devData, virtualDeviceId));

        addParser("input_gain", new InputGainResponseParser(devData, virtualDeviceId));
        addParser("input_mute", new InputMuteResponseParser(devData, virtualDeviceId));
        addParser("input_labels", new InputLabelsResponseParser(devData, virtualDeviceId));
        addParser("input_polarity", new InputPhaseResponseParser(devData, virtualDeviceId));
        addParser("input_trim", new InputTrimResponseParser(devData, virtualDeviceId));

        addParser("output_gain", new OutputGainResponseParser(devData, virtualDeviceId));
        addParser("mute", new MuteResponseParser(devData, virtualDeviceId));
        addParser("output_labels", new OutputLabelsResponseParser(devData, virtualDeviceId));
        addParser("output_polarity", new OutputPhaseResponseParser(devData, virtualDeviceId));
        addParser("output_trim", new OutputTrimResponseParser(devData, virtualDeviceId));

        addParser("mute_group", new MuteGroupResponseParser(devData, virtualDeviceId));

        addParser("ears", new EarsArrayResponseParser(devData, virtualDeviceId));

        addParser("sine_generator", new SineGeneratorArrayResponseParser(devData, virtualDeviceId));
        addParser("white_noise_generator", new WhiteNoiseGeneratorArrayResponseParser(devData, virtualDeviceId));
        addParser("pink_noise_generator", new PinkNoiseGeneratorArrayResponseParser(devData, virtualDeviceId));

    }

    @Override
    protected void parse(JsonNode payload) {
        // The parent's parse receives the payload before the object check below runs.
        super.parse(payload);
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        if (payload.has("slot_bit_transparent")) {
            JsonNode jsonNode = payload.get("slot_bit_transparent");
            // asBoolean yields true for a JSON true, a nonzero number or the text true, and false
            // for other nodes. The result is stored as the slot bit-transparency property and
            // queued with low priority.
            boolean bitTransparency = jsonNode.asBoolean();

            Property property = EventTimeoutBuffer.getProperty(slotsBitTransparencyId);
            property.setValue(bitTransparency);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

    }
}
