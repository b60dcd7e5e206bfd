/*
 * Copies the gain and mute fields of one generator's update object into buffered values whose ids
 * initObjects looked up. For each known field, parse fetches the Value from EventTimeoutBuffer,
 * sets it and passes it to setValueLowPriority; it skips any other field name.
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

public class MavenWhiteNoiseGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String GAIN = "gain";
    public static final String MUTE = "mute";

    private Long gainId;
    private Long muteId;

    public MavenWhiteNoiseGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");
        // The generator list is read four entries in, so generator 0 uses entry 4 and generator 1
        // uses entry 5. The id map calls the field "level", while the payload calls it gain.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0] + 4);
        gainId = valuesMap.get("level");
        muteId = valuesMap.get("mute");
    }

    @Override
    protected void parse(JsonNode payload) {
        // Anything other than a JSON object, such as an array or a number, is rejected before any
        // value is touched.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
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
                    // Only exactly 1 counts as muted; 0, 2 or a non-numeric node (which asInt
                    // reads as 0) all clear mute.
                    boolean asBoolean = mute == 1;
                    Value value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(asBoolean);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
