/*
 * Applies routing updates for the extra measurement mic inputs. It receives a JSON array whose
 * elements are [index, routing] pairs and writes each routing number into the Value referenced by
 * that index's "routing" id. The ids come from the values-id map in initObjects, which must run
 * before parse.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePATuningExtraSmaartMicInputsArrayResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Per-input maps from the "extra_smaart_mic_inputs" entry, with index i in the payload
     * addressing element i here.
     */
    private List<Map<String, Long>> extraSmaartMicInputValues;

    public AcePATuningExtraSmaartMicInputsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        extraSmaartMicInputValues = valuesMap.get("extra_smaart_mic_inputs");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode routingNode = jsonNode.get(1);

            // Indices 0 to 2 pass, and larger ones are dropped silently. For example, [[1,9]] sets
            // input 1's routing to 9. asInt turns a non-numeric routing node into 0, so that value
            // is written as 0.
            if (idx < 3) {
                int newValue = routingNode.asInt();

                Map<String, Long> aMap = extraSmaartMicInputValues.get(idx);
                Long routingValueId = aMap.get("routing");
                Value value = EventTimeoutBuffer.getValue(routingValueId);
                value.setValue(newValue);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
