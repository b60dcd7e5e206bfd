/*
 * Fans an array of [index, object] pairs out to eight per-bus master parsers. initObjects builds
 * each one from the matching entry of the "summing_bus" list in the values id map.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class SumBusMasterArrayResponseParser extends Andiamo3ResponseParser {

    private SumBusMasterResponseParser[] parsers;

    public SumBusMasterArrayResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    protected void initObjects() {
        parsers = new SumBusMasterResponseParser[8];
        // The list needs at least eight entries, because get(i) is called for i = 0 to 7.
        List<Map<String, Long>> sumBusValues = (List<Map<String, Long>>) getValuesIdMap().get("summing_bus");
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SumBusMasterResponseParser(virtualDeviceId, sumBusValues.get(i));
        }
    }

    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Indexes of 8 or more are skipped; e.g. [[3, {"mute": true}]] goes to parsers[3] with
            // the object.
            if (idx < 8) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
