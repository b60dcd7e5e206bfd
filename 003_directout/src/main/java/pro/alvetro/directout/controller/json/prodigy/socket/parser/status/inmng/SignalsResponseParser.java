/*
 * Parses one signal's status object and writes its coherency, trigger and silence flags as
 * booleans. The target values have the ids the constructor reads from the "_coherency", "_trigger"
 * and "_silence" keys. For each recognised field the current Value is fetched from
 * EventTimeoutBuffer, set and passed back through setValueLowPriority; unknown fields are skipped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.inmng;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SignalsResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String COHERENCY = "coherency", TRIGGER = "trigger", SILENCE = "silence";

    private final long coherencyId;
    private final long triggerId;
    /**
     * Boxed, unlike the other two ids, so a map without "_silence" leaves it null instead of
     * failing in the constructor. coherencyId and triggerId throw NullPointerException on unboxing
     * if their key is missing.
     */
    private final Long silenceId;

    public SignalsResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        super(devData, virtualDeviceId);
        this.coherencyId = valuesMap.get("_coherency");
        this.triggerId = valuesMap.get("_trigger");
        this.silenceId = valuesMap.get("_silence");
    }

    @Override
    protected void initObjects() {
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
            Value value;
            switch (field) {
                case COHERENCY:
                    // asBoolean follows Jackson's coercion: it gives true for a JSON true, a
                    // nonzero number or the text "true", and false otherwise.
                    boolean coherency = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(coherencyId);
                    value.setValue(coherency);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case TRIGGER:
                    boolean trigger = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(triggerId);
                    value.setValue(trigger);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case SILENCE:
                    boolean silence = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(silenceId);
                    value.setValue(silence);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                default:
            }
        }
    }
}
