/*
 * Parses the device's settings payload. On top of what ASMSettingsResponseParser registers,
 * initParsers pairs each settings key with a parser for MADI, network, word clock, clock source,
 * slots, generators, input and output channels, DSP and monitoring sections. Those parsers come
 * from this package, the prodigy settings packages and the generic socket parser packages.
 * initObjects caches the property id used for the top-level "slot_bit_transparent" flag, and parse
 * writes that flag after the inherited parsing.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.maven.socket.parser.setting.slot.MavenSlotSettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MadiRedundancyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MadiStatusTxResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.NetStatusTxArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.WckIoStatusArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert.InsertArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.Madi2SettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.Madi4SettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.netbaseduo.NetbaseDuoModuleSettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.ASMSettingsResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.MonitoringResponseParserWithSoloBus;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.DspMuteGroupResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.automix.AutomixArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.channels.FlexChannelArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.delay.DelayArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.dynamic.CompressorArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.FirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.iir.IirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.link.LinkResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer64.Mixer64ResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus.SumBusAssignDSPArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.InputValueChannelGainResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.InputValueChannelLabelsResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.InputValueChannelMuteResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.InputValueChannelPolarityResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.InputValueChannelTrimResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.OutputTrimValueResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.OutputValueChannelGainResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.OutputValueChannelLabelsResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.OutputValueMuteResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.valuechannel.OutputValuePolarityResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenSettingsResponseParser extends ASMSettingsResponseParser<MavenDevData> {

    /**
     * These key names match the literal strings passed to addParser below. Only OUTPUT_MUTE and
     * MADI4_NETBASE are referenced by constant there.
     */
    public static final String OUTPUT_MUTE = "output_mute";
    public static final String MADI = "madi";
    public static final String NET = "net";
    public static final String MAVEN_OUTPUT_SLOT_NAME = "output_slot_name";
    public static final String WCK = "wck";
    public static final String MADI4_NETBASE = "madi4_netbase";

    /**
     * Property id for the slot bit transparency flag. It is set in initObjects and read by parse,
     * so initObjects must run before any payload is parsed.
     */
    private long slotsBitTransparencyId;

    public MavenSettingsResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        super.initObjects();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The property map must contain "slotsOutputBitTransparent". The lookup returns a Long
        // that is unboxed into a long field, so a missing key throws NullPointerException here.
        slotsBitTransparencyId = propertyMap.get("slotsOutputBitTransparent");
    }

    @Override
    protected void initParsers() {
        super.initParsers();

        // Each call binds a payload key to the parser for that section. The parsers get the same
        // devData and device id, so they all write into the same virtual device's records.
        addParser("madi_netbase", new Madi2SettingsArrayResponseParser(devData, virtualDeviceId));
        addParser("netbase_duo", new NetbaseDuoModuleSettingsArrayResponseParser(devData, virtualDeviceId));
        addParser("madi_redundancy", new MadiRedundancyResponseParser(devData, virtualDeviceId));
        addParser("clock_source", new MavenClockSourceResponseParser(devData, virtualDeviceId));
        addParser("madi", new MadiStatusTxResponseParser(devData, virtualDeviceId));
        addParser("net", new NetStatusTxArrayResponseParser(devData, virtualDeviceId));
        addParser("wck", new WckIoStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("group", new MavenGroupResponseParser(devData, virtualDeviceId));
        // Input and output slot name array parsers are both built with the same extra argument, 5.
        addParser("output_slot_name", new MavenOutputSlotsNamesArrayResponseParser(devData, virtualDeviceId, 5));
        addParser("input_slot_name", new MavenInputSlotsNamesArrayResponseParser(devData, virtualDeviceId, 5));
        // Per-slot settings come from a parser in the slot subpackage rather than this one.
        addParser("slot_settings", new MavenSlotSettingsArrayResponseParser(devData, virtualDeviceId));
        addParser("mute_group", new MavenMuteGroupResponseParser(devData, virtualDeviceId));
        addParser("ears", new MavenEARSSettingsArrayResponseParser(devData, virtualDeviceId));
        addParser(MADI4_NETBASE, new Madi4SettingsArrayResponseParser(devData, virtualDeviceId));
        addParser("input_gain", new InputValueChannelGainResponseParser(devData, virtualDeviceId));
        addParser("input_mute", new InputValueChannelMuteResponseParser(devData, virtualDeviceId));
        addParser("input_labels", new InputValueChannelLabelsResponseParser(devData, virtualDeviceId));
        addParser("input_polarity", new InputValueChannelPolarityResponseParser(devData, virtualDeviceId));
        addParser("input_trim", new InputValueChannelTrimResponseParser(devData, virtualDeviceId));
        addParser("output_gain", new OutputValueChannelGainResponseParser(devData, virtualDeviceId));
        addParser(OUTPUT_MUTE, new OutputValueMuteResponseParser(devData, virtualDeviceId));
        addParser("output_labels", new OutputValueChannelLabelsResponseParser(devData, virtualDeviceId));
        addParser("output_polarity", new OutputValuePolarityResponseParser(devData, virtualDeviceId));
        addParser("output_trim", new OutputTrimValueResponseParser(devData, virtualDeviceId));
        // The three generator parsers take only the device id. They pass null devData to their
        // base and resolve everything from the id maps and the virtual device.
        addParser("sine_generator", new MavenSineGeneratorValuesArrayResponseParser(virtualDeviceId));
        addParser("white_noise_generator", new MavenWhiteNoiseGeneratorValuesArrayResponseParser(virtualDeviceId));
        addParser("pink_noise_generator", new MavenPinkNoiseGeneratorValuesArrayResponseParser(virtualDeviceId));
        
        // dspRouting holds the "source" value id of every dsp_routing entry in list order.
        // Stream.toList keeps encounter order even on a parallel stream, so entry i's id stays at
        // position i, and an entry without "source" contributes null. A missing "dsp_routing" list
        // would throw NullPointerException on the stream call.
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
		List<Map<String, Long>> dspRoutingValueList = valuesIdMap.get("dsp_routing");
		List<Long> dspRouting = dspRoutingValueList.parallelStream()
				.map(map -> map.get("source"))
				.toList();

        // The flex channel parser is registered after dspRouting is built because it is the only
        // parser here that takes that list.
        addParser("flex_channel", new FlexChannelArrayResponseParser(devData, virtualDeviceId, dspRouting));
        // Routing pairs go to MavenRoutingResponseParser, which maps destination and source
        // numbers through devData's constants before writing patch values.
        addParser("routing", new MavenRoutingResponseParser(devData, virtualDeviceId));
        addParser("eq", new FirEqArrayResponseParser(devData, virtualDeviceId));
        addParser("iir_eq", new IirEqArrayResponseParser(devData, virtualDeviceId));
        addParser("delay", new DelayArrayResponseParser(devData, virtualDeviceId));
        addParser("compressor", new CompressorArrayResponseParser(devData, virtualDeviceId));
        addParser("insert", new InsertArrayResponseParser(devData, virtualDeviceId));
        addParser("mixer64x64", new Mixer64ResponseParser(devData, virtualDeviceId));
        addParser("dsp_mute_group", new DspMuteGroupResponseParser(devData, virtualDeviceId));
        addParser("sum_bus_assign_dsp", new SumBusAssignDSPArrayResponseParser(devData, virtualDeviceId));
        addParser("link", new LinkResponseParser(devData, virtualDeviceId));
        addParser("automix", new AutomixArrayResponseParser(devData, virtualDeviceId));
        addParser("monitoring", new MonitoringResponseParserWithSoloBus(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // The inherited parsing runs first. The flag below is then read from the same payload
        // object.
        super.parse(payload);

        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        Property property;

        // The flag is optional; when the key is absent the stored property keeps its current
        // value.
        if (payload.has("slot_bit_transparent")) {
            JsonNode jsonNode = payload.get("slot_bit_transparent");
            // Jackson's asBoolean gives true for a JSON true, for the text "true" and for non-zero
            // numbers, and false otherwise.
            boolean bitTransparency = jsonNode.asBoolean();
            // This is the same fetch, update and low-priority queue sequence the other parsers use
            // for Values, applied here to a Property.
            property = EventTimeoutBuffer.getProperty(slotsBitTransparencyId);
            property.setValue(bitTransparency);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
