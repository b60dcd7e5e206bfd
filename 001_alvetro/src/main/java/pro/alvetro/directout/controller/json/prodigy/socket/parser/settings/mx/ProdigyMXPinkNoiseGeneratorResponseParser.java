/*
 * Updates one pink noise generator's gain and mute values from an object like the example on
 * parse. initObjects reads the "level" and "mute" ids from entry idx + 6 of the "generators" list
 * in the value-id map. parse then walks the object's fields and writes each one it knows to the
 * event buffer at low priority. Fields other than gain and enabled have no effect.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXPinkNoiseGeneratorResponseParser extends ProdigyResponseParser {

    public ProdigyMXPinkNoiseGeneratorResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    public static final String GAIN = "gain";
    public static final String ENABLED = "enabled";

    /**
     * These ids are resolved once in initObjects, and every later message reuses them.
     */
    private long gainValueId;
    private long enabledValueId;

    /**
     * pink noise generators are idx + 6 in the generator values;
     */
    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");

        // With idx 1 this reads entry 7, so the list must hold at least 8 entries or get throws
        // IndexOutOfBoundsException.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0] + 6);

        gainValueId = valuesMap.get("level");
        // If "level" or "mute" is missing, get returns null, and unboxing it into the long field
        // throws NullPointerException.
        enabledValueId = valuesMap.get("mute");
    }

    /**
     * {"gain":-30,"enabled":false}
     */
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
                case GAIN:
                    double gain = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(gainValueId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case ENABLED:
                    boolean enabled = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(enabledValueId);
                    // The device reports "enabled" but the stored value is a mute flag, so
                    // {"enabled":false} stores true.
                    value.setValue(!enabled); // inverted
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
