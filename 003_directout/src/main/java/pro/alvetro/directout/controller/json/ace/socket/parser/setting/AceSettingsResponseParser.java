/*
 * Routes the keys of a device settings JSON object to dedicated sub-parsers and handles one flag
 * itself. initParsers adds to the base registrations a parser for each settings key: MADI, network
 * and word clock status, slot names and settings, groups, input and output channel values, test
 * generators, DSP blocks and monitoring. Most of these parsers are built with the same devData and
 * virtualDeviceId. initObjects caches the property id for bit-transparent output slots. parse uses
 * that id after the base parse has run, writing the slot_bit_transparent flag to
 * EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.ace.socket.parser.setting.slot.AceSlotSettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MadiStatusTxResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.NetStatusTxArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.WckIoStatusArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert.InsertArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.ASMSettingsResponseParser;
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

/**
 * Specialises the shared settings parser for one device type and binds it to one virtual device
 * through the id passed to the constructor.
 */
public class AceSettingsResponseParser extends ASMSettingsResponseParser<AceDevData> {

	/**
	 * Settings key under which initParsers registers the output mute parser.
	 */
	public static final String OUTPUT_MUTE = "output_mute";
	public static final String MADI = "madi";
	public static final String NET = "net";

	/**
	 * Settings key for the output slot name parser, registered in initParsers through this
	 * constant.
	 */
	public static final String ACE_OUTPUT_SLOT_NAME = "output_slot_name";

	public static final String WCK = "wck";
	public static final String MADI4_NETBASE = "madi4_netbase";

	/**
	 * Property id looked up in initObjects and read in parse whenever a payload carries
	 * slot_bit_transparent.
	 */
	private long slotsBitTransparencyId;

	public AceSettingsResponseParser(AceDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		super.initObjects();
		// The virtual device's property map links property names to the ids that
		// EventTimeoutBuffer uses to look up properties.
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
		// The map returns a Long, which is unboxed into a primitive here, so the map must contain
		// "slotsOutputBitTransparent". Without that entry the unboxing throws a
		// NullPointerException.
		slotsBitTransparencyId = propertyMap.get("slotsOutputBitTransparent");
	}

	@Override
	protected void initParsers() {
		// The base registrations run first, and the device-specific keys below are added after
		// them.
		super.initParsers();

		addParser("madi_redundancy", new AceMadiRedundancySettingsArrayResponseParser(devData, virtualDeviceId));
		addParser("clock_source", new AceClockSourceResponseParser(devData, virtualDeviceId));

		addParser("madi", new MadiStatusTxResponseParser(devData, virtualDeviceId));
		addParser("net", new NetStatusTxArrayResponseParser(devData, virtualDeviceId));
		addParser("wck", new WckIoStatusArrayResponseParser(devData, virtualDeviceId));

		addParser("group", new AceGroupResponseParser(devData, virtualDeviceId));

		addParser(ACE_OUTPUT_SLOT_NAME, new AceOutputSlotsNamesArrayResponseParser(devData, virtualDeviceId, 7));
		addParser("input_slot_name", new AceInputSlotsNamesArrayResponseParser(devData, virtualDeviceId, 7));

		addParser("slot_settings", new AceSlotSettingsArrayResponseParser(devData, virtualDeviceId));
		addParser("mute_group", new AceMuteGroupResponseParser(devData, virtualDeviceId));
		addParser("ears", new AceEARSSettingsArrayResponseParser(devData, virtualDeviceId));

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

		// The three generator parsers take only the virtual device id and pass null as their
		// device data.
		addParser("sine_generator", new AceSineGeneratorValuesArrayResponseParser(virtualDeviceId));
		addParser("white_noise_generator", new AceWhiteNoiseGeneratorValuesArrayResponseParser(virtualDeviceId));
		addParser("pink_noise_generator", new AcePinkNoiseGeneratorValuesArrayResponseParser(virtualDeviceId));

		// Looks up the value ids for the dsp_routing entries, which must be present because the
		// next lines dereference the list.
		Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
		List<Map<String, Long>> dspRoutingValueList = valuesIdMap.get("dsp_routing");
		// Takes each routing entry's "source" id in list order, because toList keeps encounter
		// order even on a parallel stream. For example, entries with source 11 and 12 become [11,
		// 12]. The flex channel parser receives that list.
		List<Long> dspRouting = dspRoutingValueList.parallelStream().map(map -> map.get("source")).toList();
		addParser("flex_channel", new FlexChannelArrayResponseParser(devData, virtualDeviceId, dspRouting));
		addParser("routing", new AceRoutingResponseParser(devData, virtualDeviceId));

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

		addParser("monitoring", new AceMonitoringSettingsResponseParser(devData, virtualDeviceId));
	}

	@Override
	protected void parse(JsonNode payload) {
		// The base class handles the payload before the object check, so the check below only
		// guards the slot_bit_transparent lookup.
		super.parse(payload);
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}
		if (payload.has("slot_bit_transparent")) {
			JsonNode jsonNode = payload.get("slot_bit_transparent");
			// Jackson's asBoolean turns true or a non-zero number into true, and false or 0 into
			// false.
			boolean bitTransparency = jsonNode.asBoolean();
			Property property = EventTimeoutBuffer.getProperty(slotsBitTransparencyId);
			property.setValue(bitTransparency);
			// The property object fetched from the buffer is updated in place and queued again at
			// low priority.
			EventTimeoutBuffer.setPropertyLowPriority(property);
		}
	}
}
