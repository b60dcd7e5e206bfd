/*
 * Handles one mixer's settings object. Four scalar fields (mode, bussing, pan_law, label) are
 * written straight to buffered values. Five nested fields are handed to child array parsers. The
 * constructor unboxes four ids from mixerValuesMap and stores the per-mixer id chunks built by
 * MixerArrayResponseParser. It calls init only after every field is set, since initParsers reads
 * the list fields.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.gain.MixerGainArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.master.MixerMasterArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.mute.MixerMuteArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.source_label.MixerSourceLabelArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.source_routing.MixerSourceRoutingArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Ids of the buffered values for the label, mode, bussing and pan-law fields; note the map
     * keys "mixerMode", "bussingMode" and "panLaw" differ from the payload field names.
     */
    private final long labelId;
    private final long modeId;
    private final long bussingId;
    private final long panLawId;
    /**
     * This mixer's 8 source routing ids, taken from the routing values that follow the DSP
     * channels.
     */
    private final List<Long> sourcesRoutingValues;
    private final List<Long> sourcesLabelValues;
    /**
     * Holds the 64 "level" ids from matrix_source; they are registered under the "param" field.
     */
    private final List<Long> sourcesGainValues;
    private final List<Long> sourcesMuteValues;
    /**
     * Eight master maps, plus eight lists of four plugin maps, one list per master.
     */
    private final List<Map<String, Long>> mastersValues;
    private final List<List<Map<String, Long>>> mastersPluginsValues;

    public MixerResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> mixerValuesMap,
                               List<Long> sourcesRoutingValues,
                               List<Long> sourcesLabelValues,
                               List<Long> sourcesGainValues,
                               List<Long> sourcesMuteValues,
                               List<Map<String, Long>> mastersValues,
                               List<List<Map<String, Long>>> mastersPluginsValues) {
        super(devData, virtualDeviceId, false);
        // A missing key returns null, and unboxing it into a long throws NullPointerException.
        this.labelId = mixerValuesMap.get("label");
        this.modeId = mixerValuesMap.get("mixerMode");
        this.bussingId = mixerValuesMap.get("bussingMode");
        this.panLawId = mixerValuesMap.get("panLaw");
        this.sourcesRoutingValues = sourcesRoutingValues;
        this.sourcesLabelValues = sourcesLabelValues;
        this.sourcesGainValues = sourcesGainValues;
        this.sourcesMuteValues = sourcesMuteValues;
        this.mastersValues = mastersValues;
        this.mastersPluginsValues = mastersPluginsValues;

        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        addParser("source_routing",
                new MixerSourceRoutingArrayResponseParser(this.devData, this.virtualDeviceId, this.sourcesRoutingValues));

        addParser("source_label",
                new MixerSourceLabelArrayResponseParser(this.devData, this.virtualDeviceId, this.sourcesLabelValues));

        // The payload field is "param", but the ids are the source level ids passed in as
        // sourcesGainValues.
        addParser("param",
                new MixerGainArrayResponseParser(this.devData, this.virtualDeviceId, this.sourcesGainValues));

        addParser("mute",
                new MixerMuteArrayResponseParser(this.devData, this.virtualDeviceId, this.sourcesMuteValues));

        addParser("master",
                new MixerMasterArrayResponseParser(this.devData, this.virtualDeviceId, this.mastersValues, this.mastersPluginsValues));
    }

    @Override
    protected void parse(final JsonNode payload) {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        // Fields are processed in the order they appear in the JSON object.
        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // Only these four names are handled here; any other field, including the five
            // child-parser names, passes through this switch with no effect.
            switch (field) {
                case "mode" -> {
                    // asInt yields 0 for a node it cannot convert, so a non-numeric mode writes 0.
                    int mode = jsonNode.asInt();
                    // Each case follows the same order: fetch the buffered Value by id, set it,
                    // then write it back with setValueLowPriority.
                    Value value = EventTimeoutBuffer.getValue(modeId);
                    value.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                case "bussing" -> {
                    int bussing = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(bussingId);
                    value.setValue(bussing);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                case "pan_law" -> {
                    int pan = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(panLawId);
                    value.setValue(pan);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                case "label" -> {
                    // Example: {"mode": 2, "label": "Main"} sets the mode value to 2 and the label
                    // value to "Main"; a numeric label is stored as its text form.
                    String label = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
            }

        }
    }
}
