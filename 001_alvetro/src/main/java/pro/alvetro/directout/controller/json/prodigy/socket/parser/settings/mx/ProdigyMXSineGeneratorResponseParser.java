/*
 * Updates one sine generator's frequency, gain and mute from an object like the example on parse.
 * Frequency is kept in a device property named "toneFrequency" plus (idx + 1). Gain and mute are
 * the "level" and "mute" values of entry idx + 2 of the "generators" list. initObjects resolves
 * these ids once, from the virtual device in the event buffer and the value-id map, and must run
 * before parse.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXSineGeneratorResponseParser extends ProdigyResponseParser {

    public ProdigyMXSineGeneratorResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    public static final String FREQUENCY = "f";
    public static final String GAIN = "gain";
    public static final String ENABLED = "enabled";

    /**
     * A property id, not a value id, so parse updates it through getProperty and
     * setPropertyLowPriority instead of the value calls.
     */
    private long frequencyId;

    private long gainValueId;
    private long enabledValueId;

    /**
     * tone generators are idx + 2;
     */
    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        // Property names count from 1, so idx 0 reads "toneFrequency1" and idx 1 reads
        // "toneFrequency2".
        frequencyId = propertyMap.get("toneFrequency" + (idx[0] + 1));

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");

        // idx 0 reads entry 2 and idx 1 reads entry 3 of the generators list.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0] + 2);
        gainValueId = valuesMap.get("level");
        enabledValueId = valuesMap.get("mute");
    }

    /**
     * {"f":1000.0,"gain":-30,"enabled":false}
     */
    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // Fields other than f, gain and enabled match no case and are ignored.
            switch (field) {
                case FREQUENCY:
                    double frequency = jsonNode.asDouble();
                    Property property = EventTimeoutBuffer.getProperty(frequencyId);
                    // The cast truncates toward zero, e.g. 997.9 is stored as 997.
                    property.setValue((int) frequency);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case GAIN:
                    double gain = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(gainValueId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case ENABLED:
                    boolean enabled = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(enabledValueId);
                    // Stored inverted, as a mute flag: {"enabled":true} writes false.
                    value.setValue(!enabled);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
