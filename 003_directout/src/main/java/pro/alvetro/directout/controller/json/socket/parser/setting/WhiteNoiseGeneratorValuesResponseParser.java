/*
 * Copies the gain and enable state of one noise generator from a JSON settings object into
 * EventTimeoutBuffer values, queued at low priority. initObjects looks up two value identifiers in
 * the "generators" list of the values-id map, and parse reads both of them, so initObjects has to
 * run first. parse walks the payload's fields and writes "gain" as a double into the level value.
 * It writes "enabled", inverted, into the mute value. Any other field is ignored.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class WhiteNoiseGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String GAIN = "gain";
    public static final String ENABLED = "enabled";

    private long gainValueId;
    private long enabledValueId;

    private long channelInId;

    public WhiteNoiseGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        // devData is passed as null, so this parser works only from the values-id map and the
        // index it hands to the base class.
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");

        // The generator index is shifted by four into the "generators" list, so idx[0] = 0 reads
        // entry 4 and idx[0] = 2 reads entry 6.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0]+4);
        gainValueId = valuesMap.get("level");
        // Both keys must be present, because unboxing a missing (null) Long into these long fields
        // throws NullPointerException.
        enabledValueId = valuesMap.get("mute");
    }

    @Override
    protected void parse(JsonNode payload) {
        // A payload that is not a JSON object is rejected before any value is touched.
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case GAIN: {
                    // asDouble also converts numeric text, and gives 0.0 for values it cannot
                    // convert.
                    double gain = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(gainValueId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case ENABLED: {
                    boolean enabled = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(enabledValueId);
                    // the stored value is a mute flag, the inverse of "enabled"
                    value.setValue(!enabled);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                // Fields other than gain and enabled are skipped without error.
                default: { }
            }
        }
    }
}
