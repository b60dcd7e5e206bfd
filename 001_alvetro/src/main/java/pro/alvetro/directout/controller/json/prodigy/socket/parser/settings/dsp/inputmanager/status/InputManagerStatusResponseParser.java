/*
 * Handles the status object of one input. Its current field is written to the value whose id came
 * from the _current key. The signals subtree is registered as a child parser built from the six
 * signal id maps that the array parser hands in.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Описывает параметры статуса каждого входа
 */
public class InputManagerStatusResponseParser extends ProdigyResponseParser {

    public static final String CURRENT = "current";
    public static final String SIGNALS = "signals";

    private final long currentId;
    private final List<Map<String, Long>> inputManagerSignalsValues;

    public InputManagerStatusResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> valuesMap, List<Map<String, Long>> inputManagerSignalsValues) {
        super(devData, virtualDeviceId, false);
        this.currentId = valuesMap.get("_current");
        this.inputManagerSignalsValues = inputManagerSignalsValues;
        // init() is called last, so both fields are already assigned before any overridden init
        // hook runs; initParsers reads inputManagerSignalsValues.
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
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        // Only current is handled in this switch. Other keys, signals included, pass through it
        // untouched, because signals is registered under the same key through addParser.
        for (Iterator<String> fieldNames = payload.fieldNames(); fieldNames.hasNext(); ) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case CURRENT: {
                    // asInt gives 0 when the node is not numeric, so a malformed current is stored
                    // as 0 rather than rejected.
                    int current = jsonNode.asInt();
                    // Fetch the buffered Value for this input's id, overwrite it, and hand it back
                    // at low priority; the same three steps recur for every field in these
                    // parsers.
                    Value value = EventTimeoutBuffer.getValue(currentId);
                    value.setValue(current);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }

        }
    }
}
