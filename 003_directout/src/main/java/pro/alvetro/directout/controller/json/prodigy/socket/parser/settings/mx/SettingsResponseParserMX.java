/*
 * Builds the MX device's table of settings parsers, keyed by the name of each settings section in
 * the device's response. It first lets ProdigySettingsResponseParser register its own parsers. It
 * then adds the MX ones: clock source, input and output channel values, mute groups, EARS, signal
 * generators, easy routing, delay sources, monitoring, the DSP blocks and MADI4 NetBase. The
 * flex-channel parser also receives the list of DSP routing sources read from the values-id map.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.ProdigySettingsResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert.InsertArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.Madi4SettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.MonitoringResponseParserWithSoloBus;
import pro.alvetro.directout.controller.json.socket.parser.setting.PinkNoiseGeneratorValuesArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.SineGeneratorValuesArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.WhiteNoiseGeneratorValuesArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.DspMuteGroupResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.automix.AutomixArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.channels.FlexChannelArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.delay.DelayArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.dynamic.CompressorArrayResponseParser;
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

public class SettingsResponseParserMX extends ProdigySettingsResponseParser {

    /**
     * Public keys under which the delay-source and MADI4 NetBase parsers are registered; the other
     * keys are written inline.
     */
    public static final String DELAY_SOURCE = "delay_source";
    public static final String MADI4_NETBASE = "madi4_netbase";
    public SettingsResponseParserMX(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The base parsers are registered first, so the MX entries below are added after them.
        super.initParsers();
        // The cast requires devData to be a ProdigyMXDevData; any other ProdigyDevData throws
        // ClassCastException here, before any MX parser is added. Only the easy-routing parser
        // uses this typed reference.
        ProdigyMXDevData prodigyMXDevData=(ProdigyMXDevData)devData;
        // Clock source uses the MX subclass so that its auto-clock array is split by sync source
        // with the MX property names.
        addParser("clock_source", new ProdigyMXClockSourceResponseParser(devData, super.virtualDeviceId));
        addParser("input_gain", new InputValueChannelGainResponseParser(devData, super.virtualDeviceId));
        addParser("input_mute", new InputValueChannelMuteResponseParser(devData, super.virtualDeviceId));
        addParser("input_labels", new InputValueChannelLabelsResponseParser(devData, super.virtualDeviceId));
        addParser("input_polarity", new InputValueChannelPolarityResponseParser(devData, super.virtualDeviceId));
        addParser("input_trim", new InputValueChannelTrimResponseParser(devData, super.virtualDeviceId));
        addParser("output_gain", new OutputValueChannelGainResponseParser(devData, super.virtualDeviceId));
        // Output mute is registered under the plain key "mute", unlike the prefixed input keys.
        addParser("mute", new OutputValueMuteResponseParser(devData, super.virtualDeviceId));
        addParser("output_labels", new OutputValueChannelLabelsResponseParser(devData, super.virtualDeviceId));
        addParser("output_polarity", new OutputValuePolarityResponseParser(devData, super.virtualDeviceId));
        addParser("output_trim", new OutputTrimValueResponseParser(devData, super.virtualDeviceId));
        addParser("mute_group", new ProdigyMXMuteGroupResponseParser(devData, super.virtualDeviceId));
        addParser("ears", new ProdigyMXEARSSettingsArrayResponseParser(devData, super.virtualDeviceId));
        // The three generator parsers take only the virtual device id, not devData.
        addParser("sine_generator", new SineGeneratorValuesArrayResponseParser(super.virtualDeviceId));
        addParser("white_noise_generator", new WhiteNoiseGeneratorValuesArrayResponseParser(super.virtualDeviceId));
        addParser("pink_noise_generator", new PinkNoiseGeneratorValuesArrayResponseParser(super.virtualDeviceId));
        addParser("easy_routing", new ProdigyMXEasyRoutingResponseParser(prodigyMXDevData,super.virtualDeviceId));
        addParser(DELAY_SOURCE,new DelaySourcesResponseParser(devData,super.virtualDeviceId));
        addParser("monitoring",new MonitoringResponseParserWithSoloBus(devData,super.virtualDeviceId));
        addParser("iir_eq",new IirEqArrayResponseParser(devData,super.virtualDeviceId));
        addParser("delay",new DelayArrayResponseParser(devData,super.virtualDeviceId));
        addParser("compressor",new CompressorArrayResponseParser(devData,super.virtualDeviceId));
        addParser("dsp_mute_group",new DspMuteGroupResponseParser(devData,super.virtualDeviceId));
        addParser("sum_bus_assign_dsp",new SumBusAssignDSPArrayResponseParser(devData,super.virtualDeviceId));
        addParser("insert",new InsertArrayResponseParser(devData,super.virtualDeviceId));
        // Collects the "source" entry of each map in the "dsp_routing" list of the values-id map.
        // Stream.toList keeps encounter order even on a parallel stream, so position i still
        // matches routing entry i. The resulting list is unmodifiable.
        var dspRouting = getValuesIdMap().get("dsp_routing").parallelStream().map(map -> {
            return map.get("source");
        }).toList();
        addParser("mixer64x64",new Mixer64ResponseParser(devData,super.virtualDeviceId));
        // Receives the routing sources collected above, so the values-id map must already hold
        // "dsp_routing" when initParsers runs.
        addParser("flex_channel",new FlexChannelArrayResponseParser(devData,super.virtualDeviceId,dspRouting));
        addParser("automix",new AutomixArrayResponseParser(devData,super.virtualDeviceId));
        addParser("link",new LinkResponseParser(devData,super.virtualDeviceId));
        addParser(MADI4_NETBASE,new Madi4SettingsArrayResponseParser(devData,super.virtualDeviceId));
    }
}
