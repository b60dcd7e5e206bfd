/*
 * Handles one mixer's object. Four scalar fields, mode, bussing, pan_law and label, are written
 * directly to their values. Five nested fields are handed to child array parsers registered in
 * initParsers. MixerArrayResponseParser prepares the id lists for those children for each mixer,
 * and they are kept in final fields until init() runs at the end of the constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.gain.MixerGainArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.master.MixerMasterArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.mute.MixerMuteArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.source_label.MixerSourceLabelArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.source_routing.MixerSourceRoutingArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerResponseParser extends ProdigyResponseParser {

    public static final String MIXER_MODE = "mode";
    public static final String BUSSING_MODE = "bussing";
    public static final String PAN_LAW = "pan_law";
    public static final String LABEL = "label";

    public static final String SOURCE_ROUTING = "source_routing";
    public static final String SOURCE_LABEL = "source_label";

    public static final String PARAM = "param";
    public static final String MUTE = "mute";

    public static final String MASTER = "master";

    private final long labelId;
    private final long modeId;
    private final long bussingId;
    private final long panLawId;
    private final List<Long> sourcesRoutingValues;
    private final List<Long> sourcesLabelValues;
    /**
     * Holds this mixer's 64 level ids, which feed the child registered under param.
     */
    private final List<Long> sourcesGainValues;
    private final List<Long> sourcesMuteValues;
    /**
     * Eight master id maps, and for each master a list of four plugin id maps, in the same master
     * order.
     */
    private final List<Map<String, Long>> mastersValues;
    private final List<List<Map<String, Long>>> mastersPluginsValues;

    public MixerResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> mixerValuesMap, List<Long> sourcesRoutingValues, List<Long> sourcesLabelValues, List<Long> sourcesGainValues, List<Long> sourcesMuteValues, List<Map<String, Long>> mastersValues, List<List<Map<String, Long>>> mastersPluginsValues) {
        super(devData, virtualDeviceId, false);
        this.labelId = mixerValuesMap.get(LABEL);
        // The scalar ids are looked up under keys that differ from the JSON field names:
        // mixerMode, bussingMode and panLaw. Label uses the same word in both places.
        this.modeId = mixerValuesMap.get("mixerMode");
        this.bussingId = mixerValuesMap.get("bussingMode");
        this.panLawId = mixerValuesMap.get("panLaw");
        this.sourcesRoutingValues = sourcesRoutingValues;
        this.sourcesLabelValues = sourcesLabelValues;
        this.sourcesGainValues = sourcesGainValues;
        this.sourcesMuteValues = sourcesMuteValues;

        this.mastersValues = mastersValues;
        this.mastersPluginsValues = mastersPluginsValues;
        // init() comes after every field is set, because initParsers passes these lists to the
        // child parsers.
        init();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initParsers() {
        // The routing and label children each get eight ids; the routing ids are taken after the
        // first 32 entries of the device routing list.
        addParser(SOURCE_ROUTING, new MixerSourceRoutingArrayResponseParser(devData, virtualDeviceId, sourcesRoutingValues));
        addParser(SOURCE_LABEL, new MixerSourceLabelArrayResponseParser(devData, virtualDeviceId, sourcesLabelValues));
        // The param field goes to the gain parser with the level ids. For mixer i, local index 0
        // is level entry 64*i of matrix_source; for mixer 2 that is entry 128.
        addParser(PARAM, new MixerGainArrayResponseParser(devData, virtualDeviceId, sourcesGainValues));
        addParser(MUTE, new MixerMuteArrayResponseParser(devData, virtualDeviceId, sourcesMuteValues));
        // The master child gets both the master maps and the nested plugin maps, matched by
        // position.
        addParser(MASTER, new MixerMasterArrayResponseParser(devData, virtualDeviceId, mastersValues, mastersPluginsValues));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        // Only the four scalar fields are handled in this switch; the nested keys pass through it
        // and are covered by the registered children.
        for (Iterator<String> fieldNames = payload.fieldNames(); fieldNames.hasNext(); ) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case MIXER_MODE: {
                    // mode, bussing and pan_law are stored as plain integers with no conversion,
                    // and asInt gives 0 for a non-numeric node.
                    int mode = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(modeId);
                    value.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case BUSSING_MODE: {
                    int bussing = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(bussingId);
                    value.setValue(bussing);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case PAN_LAW: {
                    int pan = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(panLawId);
                    value.setValue(pan);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case LABEL: {
                    // The label is stored as text; a non-text node is stored as its text form.
                    String label = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }

        }
    }
}
