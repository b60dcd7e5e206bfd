/*
 * Applies one sine generator's settings object. initObjects resolves a frequency property id from
 * the virtual device, plus gain and mute value ids from the "generators" id list. parse writes
 * each recognized payload field into the matching Property or Value and queues it at low priority
 * through EventTimeoutBuffer. Fields other than f, gain and mute are skipped.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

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

public class MavenSineGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String FREQUENCY = "f";
    public static final String GAIN = "gain";
    public static final String MUTE = "mute";

    /**
     * Frequency is kept as a device Property while gain and mute are Values, so they go through
     * different EventTimeoutBuffer getters and setters.
     */
    private Long frequencyId;
    private Long gainId;
    private Long muteId;

    public MavenSineGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // Property names are 1-based: index 0 reads "toneFrequency1" and index 1 reads
        // "toneFrequency2".
        frequencyId = propertyMap.get("toneFrequency" + (idx[0] + 1));
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorValues = valuesIdMap.get("generators");
        // Offset 2 maps index 0 to entry 2 and index 1 to entry 3 of the generators list. The pink
        // noise parser reads entries 6 and 7 of the same list.
        Map<String, Long> valuesMap = generatorValues.get(idx[0] + 2);
        gainId = valuesMap.get("level");
        muteId = valuesMap.get("mute");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            Value value;
            Property property;

            switch (field) {
                case FREQUENCY: {
                    double frequency = jsonNode.asDouble();
                    property = EventTimeoutBuffer.getProperty(frequencyId);
                    // The frequency is stored as an int, so any fraction is truncated: 440.9
                    // becomes 440.
                    property.setValue((int) frequency);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case GAIN: {
                    double gain = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case MUTE: {
                    int mute = jsonNode.asInt();
                    // Only exactly 1 counts as muted; 0 or any other number stores false.
                    boolean asBoolean = mute == 1;
                    value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(asBoolean);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
