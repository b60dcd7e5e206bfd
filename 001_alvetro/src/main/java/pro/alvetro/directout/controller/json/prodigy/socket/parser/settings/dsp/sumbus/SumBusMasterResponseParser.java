/*
 * Applies one summing bus's master settings to stored values. The constructor reads the ids for
 * level, mute, label, meter and phase from the bus's id map, and keeps its plugin id maps for a
 * nested PluginArrayResponseParser registered under "plugins". parse walks the object's fields.
 * For each of mute, gain, polarity, label and meter it fetches the Value under the matching id,
 * sets the converted field value and hands it back to EventTimeoutBuffer at low priority. Gain is
 * stored under the level id and polarity under the phase id.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin.PluginArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SumBusMasterResponseParser extends ProdigyResponseParser {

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
    private final List<Map<String, Long>> pluginsValues;

    public SumBusMasterResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> dspChannelValuesMap, List<Map<String, Long>> pluginsValuesMap) {
        super(devData, virtualDeviceId, false);
        // Each get result is unboxed into a long, so a map missing any of these five keys throws
        // NullPointerException here.
        this.levelId = dspChannelValuesMap.get("level");
        this.muteId = dspChannelValuesMap.get("mute");
        this.labelId = dspChannelValuesMap.get("label");
        this.meterId = dspChannelValuesMap.get("meter");
        this.phaseId = dspChannelValuesMap.get("phase");
        this.pluginsValues = pluginsValuesMap;
        init();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initParsers() {
        // parse has no case for "plugins" and skips that field. The nested parser built here from
        // pluginsValues is registered under that key to handle its [slot, object] array.
        addParser(PLUGINS, new PluginArrayResponseParser(devData, virtualDeviceId, pluginsValues));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (payload.isObject()) {
            Iterator<String> fieldNames = payload.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);
                switch (field) {
                    case MUTE:
                        boolean mute = jsonNode.asBoolean();
                        // value is declared in this case but is scoped to the whole switch block,
                        // so the later cases reuse it by assignment.
                        Value value = EventTimeoutBuffer.getValue(muteId);
                        value.setValue(mute);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    case GAIN:
                        double gain = jsonNode.asDouble();
                        value = EventTimeoutBuffer.getValue(levelId);
                        value.setValue(gain);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    case POLARITY:
                        // Only the integer 1 counts as inverted; 0, 2, or text that is not a
                        // number (asInt gives 0) all store false.
                        boolean phase = jsonNode.asInt() == 1;
                        value = EventTimeoutBuffer.getValue(phaseId);
                        value.setValue(phase);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    case LABEL:
                        String label = jsonNode.asText();
                        value = EventTimeoutBuffer.getValue(labelId);
                        value.setValue(label);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    case METER:
                        int meter = jsonNode.asInt();
                        value = EventTimeoutBuffer.getValue(meterId);
                        value.setValue(meter);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    default:
//                        ignore
                        break;
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an object");
        }
    }
}
