/*
 * Builds the key table for MP devices by taking every key of SettingsResponseParserMPMC and adding
 * the DSP keys: flex channels, easy routing, EQ, delay, compressor, inserts, mixer, mute groups,
 * sum buses, links, automix and monitoring. The DSP routing source ids are read once from the
 * values id map and shared by the flex channel and mixer parsers. devData is cast to
 * ProdigyMPDevData, so this parser works only with that type.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert.InsertArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.MonitoringResponseParserWithSoloBus;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.DspMuteGroupResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.automix.AutomixArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.channels.FlexChannelArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.delay.DelayArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.dynamic.CompressorArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.FirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.iir.IirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.link.LinkResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.MixerArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus.SumBusAssignDSPArrayResponseParser;

@SuppressWarnings("Duplicates")
public class SettingsResponseParserMP extends SettingsResponseParserMPMC {

    public SettingsResponseParserMP(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // Keys inherited from SettingsResponseParserMPMC and ProdigySettingsResponseParser are
        // registered before the DSP keys below.
        super.initParsers();

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // The values id map must hold a dsp_routing list, where each entry is a map of value ids
        // by name; if the key is absent, the stream call on the next line throws.
        List<Map<String, Long>> dspRoutingValueList = valuesIdMap.get("dsp_routing");
        // Takes the source value id of every routing entry. toList keeps the list order even on a
        // parallel stream, so index i of dspRouting still belongs to routing entry i, and an entry
        // without source yields a null element.
        List<Long> dspRouting = dspRoutingValueList.parallelStream().map(map -> map.get("source")).toList();
        // The cast throws ClassCastException if devData is not a ProdigyMPDevData, so this parser
        // must be built only for MP devices.
        ProdigyMPDevData prodigyMPDevData = (ProdigyMPDevData) devData;
        // The flex channel and mixer parsers receive the same dspRouting list of source ids.
        addParser("flex_channel", new FlexChannelArrayResponseParser(prodigyMPDevData, virtualDeviceId, dspRouting));
        addParser("easy_routing", new ProdigyMPEasyRoutingResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("eq", new FirEqArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("iir_eq", new IirEqArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("delay", new DelayArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("compressor", new CompressorArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("insert", new InsertArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("mixer", new MixerArrayResponseParser(prodigyMPDevData, virtualDeviceId, dspRouting));
        addParser("dsp_mute_group", new DspMuteGroupResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("sum_bus_assign_dsp", new SumBusAssignDSPArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("link", new LinkResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("automix", new AutomixArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser("monitoring", new MonitoringResponseParserWithSoloBus(prodigyMPDevData, virtualDeviceId));
    }
}
