/*
 * Stores the name, send and return settings of a single insert. The id map is keyed by the same
 * strings as the JSON fields, so NAME, SEND and RETURN serve both lookups. Send and return arrive
 * as device-side numbers and pass through the device constants before being written, while name is
 * stored as text.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Парсинг одного инсерта
 */
public class InsertResponseParser extends ProdigyResponseParser {

    public static final String NAME = "name";
    public static final String SEND = "send";
    public static final String RETURN = "return";

    private final long nameId;
    private final long sendId;
    private final long returnId;

    public InsertResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        // All three keys must be present in valuesMap, because a missing one fails on unboxing
        // into the long fields; init() follows the assignments.
        super(devData, virtualDeviceId, false);
        this.nameId = valuesMap.get(NAME);
        this.sendId = valuesMap.get(SEND);
        this.returnId = valuesMap.get(RETURN);
        init();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        for (Iterator<String> fieldNames = payload.fieldNames(); fieldNames.hasNext(); ) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case NAME: {
                    // asText on a non-text node gives its text form; for example the number 5
                    // becomes "5".
                    String name = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(nameId);
                    value.setValue(name);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SEND: {
                    int send = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(sendId);
                    // The send number goes through coredToAlvetroOut, while return below uses
                    // coredToAlvetroIn; keep this pairing when fields are added.
                    value.setValue(devData.getConstants().coredToAlvetroOut(send));
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case RETURN: {
                    int ret = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(returnId);
                    value.setValue(devData.getConstants().coredToAlvetroIn(ret));
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
