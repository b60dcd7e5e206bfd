/*
 * Writes the coherency, trigger and silence flags of one signal slot to values whose ids are
 * looked up once in the constructor. The payload must be an object. Each known key is read as a
 * boolean and stored, and unknown keys are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SignalsResponseParser extends ProdigyResponseParser {

    public static final String COHERENCY = "coherency";
    public static final String TRIGGER = "trigger";
    public static final String SILENCE = "silence";

    private final long coherencyId;
    private final long triggerId;
    /**
     * Unlike the two ids above, silenceId is a boxed Long, so a map without _silence leaves it
     * null instead of failing on unboxing at construction; coherencyId and triggerId require their
     * keys.
     */
    private final Long silenceId;

    public SignalsResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        // Uses the two-argument super constructor and makes no explicit init() call, unlike the
        // other leaf parsers in this package.
        super(devData, virtualDeviceId);
        this.coherencyId = valuesMap.get("_coherency");
        this.triggerId = valuesMap.get("_trigger");
        this.silenceId = valuesMap.get("_silence");
    }

    @Override
    protected void initObjects() {}

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        for (Iterator<String> fieldNames = payload.fieldNames(); fieldNames.hasNext(); ) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case COHERENCY: {
                    // asBoolean returns true for a JSON true, for a non-zero number and for the
                    // text true; any other node becomes false, so an odd value reads as a cleared
                    // flag.
                    boolean coherency = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(coherencyId);
                    value.setValue(coherency);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case TRIGGER: {
                    boolean trigger = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(triggerId);
                    value.setValue(trigger);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SILENCE: {
                    boolean silence = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(silenceId);
                    value.setValue(silence);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
