/*
 * Applies routing updates for the extra measurement outputs from a JSON array of [index, routing]
 * pairs. Each routing number is stored into the Value whose id sits under "routing" in the
 * per-index map. initObjects loads those maps from the values-id map, and parse then fetches, sets
 * and stores one Value per accepted element.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePATuningExtraSmaartMeasurementOutputsArrayResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Per-output maps taken from the "extra_smaart_measurement_outputs" entry. They stay null
     * until initObjects runs.
     */
    private List<Map<String, Long>> extraSmaartMeasurementOutputValues;

    public AcePATuningExtraSmaartMeasurementOutputsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        extraSmaartMeasurementOutputValues = valuesMap.get("extra_smaart_measurement_outputs");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode routingNode = jsonNode.get(1);

            // Three slots are accepted, indices below 3. For example, [[2,4],[5,1]] writes 4 into
            // slot 2's routing value and ignores index 5. An element that is not an array makes
            // get(0) return null and throws before this check.
            if (idx < 3) {
                int newValue = routingNode.asInt();

                Map<String, Long> aMap = extraSmaartMeasurementOutputValues.get(idx);
                Long routingValueId = aMap.get("routing");
                Value value = EventTimeoutBuffer.getValue(routingValueId);
                value.setValue(newValue);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
