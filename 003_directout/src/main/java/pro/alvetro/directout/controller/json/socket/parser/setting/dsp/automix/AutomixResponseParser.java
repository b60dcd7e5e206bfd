/*
 * Applies one automix group's settings object to three EventTimeoutBuffer values, each queued at
 * low priority. The fields are "label" as text, "speed" as an int and "bias" as a double. The
 * three value identifiers are fixed in the constructor from the group's id map, and initObjects
 * does nothing. Fields with other names are ignored.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.automix;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AutomixResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String LABEL = "label";
    public static final String SPEED = "speed";
    public static final String BIAS = "bias";

    private final long labelId;
    private final long speedId;
    private final long biasId;

    public AutomixResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        super(devData, virtualDeviceId, false);

        // init() runs before the identifier fields are assigned. The empty initObjects here reads
        // none of them.
        init();

        // The map must contain label, speed and bias. A missing key returns null, and unboxing it
        // into a long throws NullPointerException.
        labelId = valuesMap.get(LABEL);
        speedId = valuesMap.get(SPEED);
        biasId = valuesMap.get(BIAS);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case LABEL: {
                    String label = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SPEED: {
                    // The speed is truncated to an int, so 2.9 is stored as 2.
                    int releaseTime = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(speedId);
                    value.setValue(releaseTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case BIAS: {
                    // doubleValue returns 0.0 for a non-numeric node, so a bias sent as text such
                    // as "1.5" is stored as 0.0.
                    double biasValue = jsonNode.doubleValue();
                    Value value = EventTimeoutBuffer.getValue(biasId);
                    value.setValue(biasValue);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                default: { }
            }
        }
    }
}
