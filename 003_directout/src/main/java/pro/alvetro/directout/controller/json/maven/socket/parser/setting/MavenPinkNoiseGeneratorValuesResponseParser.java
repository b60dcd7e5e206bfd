/*
 * Applies one generator's settings object to the device's stored values. initObjects resolves the
 * gain and mute value ids from the "generators" id list. parse walks the payload's fields, writes
 * each recognized one into its Value and queues it at low priority through EventTimeoutBuffer;
 * fields other than gain and mute are ignored.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenPinkNoiseGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String GAIN = "gain";
    public static final String MUTE = "mute";

    /**
     * These ids point at this generator's level and mute Value records and are looked up once, so
     * parse does no map lookups.
     */
    private Long gainId;
    private Long muteId;

    public MavenPinkNoiseGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");

        // Offset 6 selects this generator's entries in the shared list: index 0 reads entry 6 and
        // index 1 reads entry 7.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0] + 6);

        // The payload's "gain" field is stored under the id that the id list keeps as "level".
        gainId = valuesMap.get("level");
        muteId = valuesMap.get("mute");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            Value value;

            switch (field) {
                case GAIN: {
                    double gain = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case MUTE: {
                    int mute = jsonNode.asInt();
                    // Only exactly 1 counts as muted; 0 or any other number stores false.
                    boolean asBoolean = mute == 1;
                    value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(asBoolean);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
