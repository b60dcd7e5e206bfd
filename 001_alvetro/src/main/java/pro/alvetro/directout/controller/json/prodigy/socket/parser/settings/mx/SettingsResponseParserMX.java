/*
 * Builds the table that links each top-level key of a Prodigy MX settings response to the parser
 * for that key, by calling the inherited addParser. Shared settings parsers receive the device
 * data. The MX parsers in this package that take only a virtual device id pass null device data to
 * their superclass and resolve their ids from the value-id map. Each generator key maps to an
 * array parser that creates two child parsers, one per generator. "easy_routing" is the only entry
 * that uses the device data as ProdigyMXDevData.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.ClockSourceResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.GPIOPolarityResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.GPOResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.GroupResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MadiRedundancyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MadiStatusTxResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MidiMatrixResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MonitoringResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.NetStatusTxArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.SettingsResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.WckIoStatusArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.Madi2SettingsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name.InputSlotsNamesArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name.OutputSlotsNamesArrayResponseParser;

/**
 * Updating the values from the response json object
 */
public class SettingsResponseParserMX extends SettingsResponseParser {

    /**
     * The delay source key is the only one kept as a public constant; every other key is written
     * inline below.
     */
    public static final String DELAY_SOURCE = "delay_source";

    /**
     * devData is expected to be ProdigyMXDevData, because initParsers casts it.
     */
    public SettingsResponseParserMX(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {

        // This cast throws ClassCastException if the device data is not ProdigyMXDevData. Only the
        // routing parser uses the cast result.
        ProdigyMXDevData prodigyMXDevData = (ProdigyMXDevData) devData;

        addParser("net_status_tx_t", new NetStatusTxArrayResponseParser(devData, virtualDeviceId));
        addParser("clock_source", new ClockSourceResponseParser(devData, virtualDeviceId));
        // The key strings must match the response's field names exactly; a renamed key leaves that
        // parser without a matching field.
        addParser("input_gain", new ProdigyMXInputGainResponseParser(virtualDeviceId));
        addParser("madi_status_tx", new MadiStatusTxResponseParser(devData, virtualDeviceId));
        // Output mute is registered under plain "mute", unlike "input_mute", "output_gain" and the
        // other output keys.
        addParser("mute", new ProdigyMXOutputMuteResponseParser(virtualDeviceId));
        addParser("input_mute", new ProdigyMXInputMuteResponseParser(virtualDeviceId));
        addParser("output_gain", new ProdigyMXOutputGainResponseParser(virtualDeviceId));
        addParser("input_polarity", new ProdigyMXInputPolarityResponseParser(virtualDeviceId));
        // Expects an array of [output, flag] pairs; only a flag of 1 sets the phase on.
        addParser("output_polarity", new ProdigyMXOutputPolarityResponseParser(virtualDeviceId));
        addParser("wck_io_status_tx", new WckIoStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("output_labels", new ProdigyMXOutputLabelsResponseParser(virtualDeviceId));
        addParser("input_labels", new ProdigyMXInputLabelsResponseParser(virtualDeviceId));
        // Expects [output, trim] pairs, e.g. [0, -6] sets output 0's trim to -6.0.
        addParser("output_trim", new ProdigyMXOutputTrimResponseParser(virtualDeviceId));
        addParser("input_trim", new ProdigyMXInputTrimResponseParser(virtualDeviceId));
        addParser("gpo", new GPOResponseParser(devData, virtualDeviceId));
        addParser("madi_redundancy", new MadiRedundancyResponseParser(devData, virtualDeviceId));
        addParser("gpio_polarity", new GPIOPolarityResponseParser(devData, virtualDeviceId));
        addParser("mute_group", new ProdigyMXMuteGroupResponseParser(devData, virtualDeviceId));
        addParser("ears", new ProdigyMXEARSSettingsArrayResponseParser(devData, virtualDeviceId));
        // Generator slots are fixed by the children: sine reads entries 2 and 3, white noise 4 and
        // 5, and pink noise 6 and 7 of the "generators" value list.
        addParser("sine_generator", new ProdigyMXSineGeneratorArrayResponseParser(virtualDeviceId));
        addParser("white_noise_generator", new ProdigyMXWhiteNoiseGeneratorArrayResponseParser(virtualDeviceId));
        addParser("pink_noise_generator", new ProdigyMXPinkNoiseGeneratorArrayResponseParser(virtualDeviceId));
        addParser("midi_matrix", new MidiMatrixResponseParser(devData, virtualDeviceId));
        addParser("group", new GroupResponseParser(devData, virtualDeviceId));
        addParser("slot_name", new OutputSlotsNamesArrayResponseParser(devData, virtualDeviceId));
        addParser("input_slot_name", new InputSlotsNamesArrayResponseParser(devData, virtualDeviceId));
        addParser("madi_netbase", new Madi2SettingsArrayResponseParser(devData, virtualDeviceId));
        // The routing parser fetches the routing helper for this virtual device when it is
        // constructed, here, and maps each destination to a patch value through it.
        addParser("easy_routing", new ProdigyMXRoutingResponseParser(prodigyMXDevData, virtualDeviceId));
        // Registered through the public constant, so other code can refer to the same key.
        addParser(DELAY_SOURCE, new DelaySourcesResponseParser(devData, virtualDeviceId));
        addParser("monitoring", new MonitoringResponseParser(devData, virtualDeviceId));
    }
}
