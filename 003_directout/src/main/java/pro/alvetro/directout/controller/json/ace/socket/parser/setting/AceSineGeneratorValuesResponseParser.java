/*
 * Writes one sine generator's settings object into the device model. initObjects resolves three
 * ids from the generator index: the frequency property, and the level and mute values. parse walks
 * the object's fields and updates the matching property or value at low priority. Fields it does
 * not know are ignored, and fields that are absent leave their values unchanged.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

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

public class
AceSineGeneratorValuesResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String FREQUENCY = "f";
    public static final String GAIN = "gain";
    public static final String MUTE = "mute";

    private Long frequencyId;
    private Long gainId;
    private Long muteId;

    public
    AceSineGeneratorValuesResponseParser(long virtualDeviceId, int idx) {
        // Stores the generator index as idx[0], which initObjects uses to pick its ids.
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void
    initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The property names are 1-based: index 0 uses "toneFrequency1" and index 1 uses
        // "toneFrequency2".
        frequencyId = propertyMap.get("toneFrequency" + (idx[0] + 1));

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> generatorValues = valuesIdMap.get("generators");
        // Sine generators sit two places into the generators list, so index 0 reads entry 2 and
        // index 1 reads entry 3. The white noise parser starts at entry 4.
        Map<String, Long> valuesMap = generatorValues.get(idx[0] + 2);
        gainId = valuesMap.get("level");
        muteId = valuesMap.get("mute");
    }

    @Override
    protected void
    parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // The switch has no default, so any other field is skipped silently.
            switch (field) {
                case FREQUENCY: {
                    double frequency = jsonNode.asDouble();
                    Property property = EventTimeoutBuffer.getProperty(frequencyId);
                    // The frequency arrives as a double and is truncated to an int, so 440.7 is
                    // stored as 440.
                    property.setValue((int) frequency);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case GAIN: {
                    double gain = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case MUTE: {
                    // Only the number 1 counts as muted. A value of 0, 2, or non-numeric text
                    // (which asInt reads as 0) unmutes.
                    int mute = jsonNode.asInt();
                    boolean asBoolean = (mute == 1);
                    Value value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(asBoolean);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
