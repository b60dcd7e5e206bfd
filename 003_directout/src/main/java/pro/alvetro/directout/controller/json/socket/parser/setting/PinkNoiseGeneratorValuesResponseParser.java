/*
 * Writes a pink noise generator's gain and enabled state into Value records held by
 * EventTimeoutBuffer. initObjects resolves the two value ids from the shared generators list.
 * parse applies whichever of the two fields the payload holds.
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

public class PinkNoiseGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String GAIN = "gain";
    public static final String ENABLED = "enabled";

    /**
     * Primitive longs, so unboxing in initObjects throws NullPointerException if a key is missing
     * from the id map.
     */
    private long gainValueId;
    private long enabledValueId;

    public PinkNoiseGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");

        // Pink noise generators occupy entries 6 and 7 of generators: generator 0 reads entry 6
        // and generator 1 reads entry 7.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0]+6);

        gainValueId = valuesMap.get("level");
        enabledValueId = valuesMap.get("mute");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case GAIN: {
                    // Gain is stored as a double, with no range check or unit conversion.
                    double gain = jsonNode.asDouble();

                    Value value = EventTimeoutBuffer.getValue(gainValueId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }

                case ENABLED: {
                    // For example, enabled true is written as false.
                    boolean enabled = jsonNode.asBoolean();

                    Value value = EventTimeoutBuffer.getValue(enabledValueId);
                    value.setValue(!enabled); // the stored value is a mute flag
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
