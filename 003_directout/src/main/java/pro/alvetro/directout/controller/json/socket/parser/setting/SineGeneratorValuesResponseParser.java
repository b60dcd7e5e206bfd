/*
 * Writes a sine generator's frequency, gain and enabled state from a JSON object. Frequency goes
 * to a device property, while gain and the mute flag go to Value records. All of these are held by
 * EventTimeoutBuffer. initObjects resolves all three ids once, and parse updates only the fields
 * present, each at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SineGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String FREQUENCY = "f";
    public static final String GAIN = "gain";
    public static final String ENABLED = "enabled";

    /**
     * Primitive longs, so a missing map key throws NullPointerException on unboxing during
     * initObjects.
     */
    private long frequencyId;
    private long gainValueId;
    private long enabledValueId;

    public SineGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        // Property names are 1-based: generator 0 reads toneFrequency1 and generator 1 reads
        // toneFrequency2.
        frequencyId = propertyMap.get("toneFrequency" + (idx[0] + 1));


        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        List<Map<String, Long>> generatorsValues = valuesIdMap.get("generators");

        // Sine generators use entries 2 and 3 of generators, e.g. generator 1 reads entry 3.
        Map<String, Long> valuesMap = generatorsValues.get(idx[0]+2);

        gainValueId = valuesMap.get("level");
        enabledValueId = valuesMap.get("mute");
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
                case FREQUENCY: {
                    // The payload key is the single letter f, matched by FREQUENCY.
                    double frequency = jsonNode.asDouble();

                    Property property = EventTimeoutBuffer.getProperty(frequencyId);
                    // The cast truncates toward zero, so 440.7 is stored as 440.
                    property.setValue((int)frequency);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }

                case GAIN: {
                    // Stored as a double, with no range check or conversion.
                    double gain = jsonNode.asDouble();

                    Value value = EventTimeoutBuffer.getValue(gainValueId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }

                case ENABLED: {
                    // For example, enabled false is written as true.
                    boolean enabled = jsonNode.asBoolean();

                    Value value = EventTimeoutBuffer.getValue(enabledValueId);
                    value.setValue(!enabled); // the stored value is a mute flag
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
