/*
 * Applies gain and mute updates for one pink noise generator, chosen by the index passed to the
 * constructor, to values held by EventTimeoutBuffer. initObjects looks up that generator's
 * identifiers once, and parse writes each recognised field through them.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePinkNoiseGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String GAIN = "gain";
    public static final String MUTE = "mute";

    private Long gainId;
    private Long muteId;

    public AcePinkNoiseGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");

        // Pink noise generators come after the first six generator entries
        Map<String, Long> valuesMap = generatorsValues.get(idx[0] + 6);
        // With idx[0] = 1, the list entry at position 7 supplies both identifiers; the JSON key
        // "gain" is read from the map key "level".
        gainId = valuesMap.get("level");
        muteId = valuesMap.get("mute");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Fields other than gain and mute fall through the switch and are ignored.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            Value value;
            double gain;
            boolean asBoolean;
            switch (field) {
                case GAIN:
                    // Gain is kept as a double, so a fractional level such as -3.5 passes through
                    // unchanged; a node that does not parse gives 0.0 from asDouble.
                    gain = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case MUTE:
                    int mute = jsonNode.asInt();

                    // Only exactly 1 counts as muted; 0, 2 or a node that does not parse all give
                    // false.
                    asBoolean = mute == 1;
                    value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(asBoolean);
                    EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
