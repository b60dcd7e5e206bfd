/*
 * Writes one white noise generator's level and mute into the device model. initObjects resolves
 * both value ids from the generators list using the generator index. parse updates each field it
 * recognises at low priority, and leaves the other fields alone.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class
AceWhiteNoiseGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String GAIN = "gain";
    public static final String MUTE = "mute";

    private Long gainId;
    private Long muteId;

    public
    AceWhiteNoiseGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void
    initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");
        // White noise entries follow the two sine entries at 2 and 3, so index 0 reads entry 4 and
        // index 1 reads entry 5.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0] + 4);
        gainId = valuesMap.get("level");
        muteId = valuesMap.get("mute");
    }

    @Override
    protected void
    parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // The switch has no default, so any other field is skipped silently.
            switch (field) {
                case GAIN: {
                    double gain = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case MUTE: {
                    int mute = jsonNode.asInt();
                    // Only the number 1 counts as muted. Any other number, or text that asInt
                    // reads as 0, unmutes.
                    boolean asBoolean = (mute == 1);
                    Value value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(asBoolean);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
