/*
 * Parses the status object of a single input manager. A "current" field is written as an integer
 * to the value whose id came from the "_current" key. A SignalsArrayResponseParser built from this
 * manager's six signal id maps is registered under "signals". Fields other than "current" are
 * passed over in parse.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.inmng;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class InputManagerStatusResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String CURRENT = "current", SIGNALS = "signals";

    private final long currentId;
    private final List<Map<String, Long>> inputManagerSignalsValues;

    public InputManagerStatusResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> valuesMap, List<Map<String, Long>> inputManagerSignalsValues) {
        super(devData, virtualDeviceId, false);
        // Unboxing to a long means a valuesMap without "_current" throws NullPointerException
        // here.
        this.currentId = valuesMap.get("_current");
        this.inputManagerSignalsValues = inputManagerSignalsValues;
        // Both fields are assigned before init() runs, and initParsers reads
        // inputManagerSignalsValues.
        init();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initParsers() {
        addParser(SIGNALS, new SignalsArrayResponseParser(devData, virtualDeviceId, inputManagerSignalsValues));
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
                case CURRENT:
                    // asInt yields 0 for a non-numeric node, so a malformed current is written as
                    // 0.
                    int current = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(currentId);
                    value.setValue(current);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;

                default:
            }
        }
    }


}
