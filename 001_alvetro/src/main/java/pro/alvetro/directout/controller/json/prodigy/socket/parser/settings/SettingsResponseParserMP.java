/*
 * Specialises the MPMC settings parser for MP devices by registering the DSP sub-parsers, namely
 * flex channel, EQ, delay, compressor, insert, mixer, mute group, sum bus, link and automix, along
 * with easy routing and an MP monitoring parser. Before building them, it collects the "source"
 * ids of the "dsp_routing" entries into one ordered list. The flex channel and mixer parsers share
 * that list. All inherited parsers are registered first, through super.initParsers.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import java.util.List;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.automix.AutomixArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.DspMuteGroupResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.channels.FlexChannelArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.delay.DelayArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.dynamic.CompressorArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.fir.FirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.iir.IirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert.InsertArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.MixerArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.sumbus.SumBusAssignDSPArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.link.LinkResponseParser;

public class SettingsResponseParserMP extends SettingsResponseParserMPMC {
    public static final String EQ = "eq";
    public static final String IIR_EQ = "iir_eq";
    public static final String DELAY = "delay";
    public static final String COMPRESSOR = "compressor";
    public static final String INSERT = "insert";
    public static final String MIXER = "mixer";
    public static final String FLEX_CHANNEL = "flex_channel";
    public static final String SUM_BUS_ASSIGN_DSP = "sum_bus_assign_dsp";
    public static final String AUTOMIX = "automix";
    public static final String DSP_MUTE_GROUP = "dsp_mute_group";
    /**
     * This has the same value as the base class's LINK, so both names refer to the "link" key.
     */
    public static final String LINK = "link";

    public SettingsResponseParserMP(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The inherited registrations run first. A key that is registered again below comes after
        // the inherited entry for that key.
        super.initParsers();

        // The "dsp_routing" entry must be present in the values id map, or this throws a
        // NullPointerException. The collector on an ordered parallel stream keeps list order, so
        // position i in dspRouting holds the source id of the i-th routing entry. The resulting
        // list cannot be modified.
        List<Long> dspRouting = getValuesIdMap().get("dsp_routing")
                .parallelStream()
                .map(map -> map.get("source"))
                .collect(Collectors.toUnmodifiableList());

        // The cast requires MP device data, and a ClassCastException stops initialisation
        // otherwise.
        ProdigyMPDevData prodigyMPDevData = (ProdigyMPDevData) devData;

        addParser(FLEX_CHANNEL, new FlexChannelArrayResponseParser(prodigyMPDevData, virtualDeviceId, dspRouting));
        addParser(EASY_ROUTING, new EasyRoutingResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(EQ, new FirEqArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(IIR_EQ, new IirEqArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(DELAY, new DelayArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(COMPRESSOR, new CompressorArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(INSERT, new InsertArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(MIXER, new MixerArrayResponseParser(prodigyMPDevData, virtualDeviceId, dspRouting));
        addParser(DSP_MUTE_GROUP, new DspMuteGroupResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(SUM_BUS_ASSIGN_DSP, new SumBusAssignDSPArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(LINK, new LinkResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(AUTOMIX, new AutomixArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        // MONITORING is bound to the MP-specific monitoring parser here, whereas the MC variant
        // binds MonitoringResponseParser.
        addParser(MONITORING, new MonitoringResponseParserMP(prodigyMPDevData, virtualDeviceId));
    }
}
