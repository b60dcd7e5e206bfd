/*
 * Applies one mixer master's settings object to buffered values. Each known field of the payload
 * is read and converted to its own type. It is then written to the value whose id was taken from
 * the ids map at construction, and queued with setValueLowPriority. A PluginArrayResponseParser is
 * registered under the plugins key, built from this master's list of plugin id maps.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.master;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin.PluginArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerMasterResponseParser extends ProdigyResponseParser {
    /**
     * These are the field names expected in the payload object. PLUGINS is used only as the key
     * for the registered sub-parser, not in the switch below.
     */
    public static final String MUTE = "mute";
    public static final String POLARITY = "polarity";
    public static final String GAIN = "gain";
    public static final String LABEL = "label";
    public static final String METER = "meter";
    public static final String PLUGINS = "plugins";

    private final long levelId;
    private final long muteId;
    private final long labelId;
    private final long meterId;
    private final long phaseId;

    private final List<Map<String, Long>> mastersPluginsValues;

    public MixerMasterResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> mastersValuesMap, List<Map<String, Long>> mastersPluginsValuesList) {
        super(devData, virtualDeviceId, false);
        // Each id is unboxed from the map, so the map must hold the keys level, mute, label, meter
        // and phase, or a NullPointerException is thrown here. The payload field gain maps to the
        // level id, and polarity maps to the phase id.
        this.levelId = mastersValuesMap.get("level");
        this.muteId = mastersValuesMap.get("mute");
        this.labelId = mastersValuesMap.get("label");
        this.meterId = mastersValuesMap.get("meter");
        this.phaseId = mastersValuesMap.get("phase");
        this.mastersPluginsValues = mastersPluginsValuesList;
        init();
    }

    @Override
    protected void initObjects() {
        // nop
    }

    @Override
    protected void initParsers() {
        // The plugin parser receives the whole list of plugin id maps for this master.
        addParser(PLUGINS, new PluginArrayResponseParser(devData, virtualDeviceId, mastersPluginsValues));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // Fields are visited in payload order, and only the fields present are written, so a
        // partial object leaves the other values untouched.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // Field names not matched below, including plugins, cause no change in this method.
            switch (field) {
                case MUTE: {
                    // Jackson's asBoolean gives true for boolean true, for the text "true" and for
                    // non-zero numbers, so mute may arrive either as a boolean or as 0/1.
                    boolean mute = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(mute);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case POLARITY: {
                    // Polarity is numeric. Only 1 becomes true; 0, other numbers and non-numeric
                    // nodes (which read as 0) become false.
                    boolean polarity = jsonNode.asInt() == 1;
                    Value value = EventTimeoutBuffer.getValue(phaseId);
                    value.setValue(polarity);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GAIN: {
                    // A non-numeric gain node reads as 0.0 through asDouble.
                    double gain = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(levelId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case LABEL: {
                    String label = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case METER: {
                    // The meter setting is stored as an int, not as a boolean.
                    int meter = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(meterId);
                    value.setValue(meter);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
