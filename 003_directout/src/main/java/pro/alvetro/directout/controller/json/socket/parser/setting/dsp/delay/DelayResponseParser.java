/*
 * Copies one delay's settings from a JSON object into shared Value objects held by
 * EventTimeoutBuffer. The constructor resolves the three value ids from the map it is given and
 * then calls init() itself, where the array parser passes only two arguments to super. For each
 * known field, parse looks up the Value by id, overwrites it with the converted field, and hands
 * it back through setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.delay;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/*
{\"delay\":[[0,{\"enabled\":false,\"samples\":0,\"unit\": 1}],[1,{\"enabled\":false,\"samples\":0,\"unit\": 1}]]}
 */
public class DelayResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String ENABLED = "enabled";
    public static final String SAMPLES = "samples";
    public static final String UNIT = "unit";

    private final long enabledId;
    private final long samplesId;
    private final long unitId;

    /**
     * Each of the three keys must be present: get returns a Long that is unboxed into a long
     * field, so a missing key throws NullPointerException here and no parser is built.
     */
    public DelayResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        super(devData, virtualDeviceId, false);
        enabledId = valuesMap.get("enabled");
        samplesId = valuesMap.get("samples");
        unitId = valuesMap.get("unit");
        init();
    }

    @Override
    protected void initObjects() {
        // do nothing
    }

    @Override
    protected void parse(JsonNode payload) {
        if(!payload.isObject()){
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()){
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Fields other than enabled, samples and unit match no case and are ignored. A field
            // of the wrong JSON type is still converted through Jackson's asBoolean or asInt, so
            // text that is not a number reads as 0 for samples or unit.
            switch (field){
                case ENABLED:
                    boolean ena = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(enabledId);
                    value.setValue(ena);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case SAMPLES:
                    int samples = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(samplesId);
                    value.setValue(samples);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case UNIT:
                    int unit = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(unitId);
                    value.setValue(unit);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
