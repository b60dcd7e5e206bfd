/*
 * Copies the fan section of a response into stored properties. Speed and temperature are read-only
 * values whose ids come from the status property map. The safe-mode flag and the two temperature
 * thresholds come from the regular property map. parse updates whichever of those five fields are
 * present and re-queues each one at low priority. The psu subsection goes to its own child parser.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.fan.PsuResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FanResponseParser extends Andiamo3ResponseParser {

    /* Parser keys. */
    public static final String SPEED = "speed";

    /**
     * SAFE, TEMP_THRESH_LO and TEMP_THRESH_HI name settings, while SPEED and TEMP name readings.
     * The map that initObjects uses for each id follows this split.
     */
    public static final String TEMP = "temp";

    public static final String SAFE = "safe";

    public static final String TEMP_THRESH_LO = "temp_thresh_lo";

    public static final String TEMP_THRESH_HI = "temp_thresh_hi";

    public static final String PSU = "psu";

    public static final String STATUS = "status";

    /**
     * The property ids are resolved once in initObjects. Any key that is missing from its map
     * throws NullPointerException when it is unboxed.
     */
    private long fanSpeedId;

    private long tempId;

    private long safeId;

    private long tempThreshLoId;

    private long tempThreshHiId;

    public FanResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The psu subsection is parsed by the child, so parse below has no case for it.
        addParser(PSU, new PsuResponseParser(virtualDeviceId));
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        fanSpeedId = statusPropertyMap.get("fanSpeed");
        tempId = statusPropertyMap.get("temp");
        // These three ids come from getPropertyMap rather than the status map. Keys such as
        // "tempThresLo" must match the device's property names exactly.
        safeId = propertyMap.get("fanSafeMode");
        tempThreshLoId = propertyMap.get("tempThresLo");
        tempThreshHiId = propertyMap.get("tempThresHi");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            final String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case SPEED:
                    // asInt returns 0 for text that cannot be read as an integer, so a malformed
                    // speed or temperature is stored as 0 rather than rejected.
                    int speed = jsonNode.asInt();
                    Property fanSpeedProperty = EventTimeoutBuffer.getProperty(fanSpeedId);
                    fanSpeedProperty.setValue(speed);
                    EventTimeoutBuffer.setPropertyLowPriority(fanSpeedProperty);
                    break;
                case TEMP:
                    int temp = jsonNode.asInt();
                    Property tempProperty = EventTimeoutBuffer.getProperty(tempId);
                    tempProperty.setValue(temp);
                    EventTimeoutBuffer.setPropertyLowPriority(tempProperty);
                    break;
                case SAFE:
                    // asBoolean also accepts the text "true" and treats any non-zero number as
                    // true.
                    boolean safe = jsonNode.asBoolean();
                    Property safeProperty = EventTimeoutBuffer.getProperty(safeId);
                    safeProperty.setValue(safe);
                    EventTimeoutBuffer.setPropertyLowPriority(safeProperty);
                    break;
                case TEMP_THRESH_LO:
                    // This is the field that SetTempThresholdLow writes, so a response containing
                    // it updates the same stored threshold.
                    int tempThreshLo = jsonNode.asInt();
                    Property tempThreshLoProperty = EventTimeoutBuffer.getProperty(tempThreshLoId);
                    tempThreshLoProperty.setValue(tempThreshLo);
                    EventTimeoutBuffer.setPropertyLowPriority(tempThreshLoProperty);
                    break;
                case TEMP_THRESH_HI:
                    int tempThreshHi = jsonNode.asInt();
                    Property tempThreshHiProperty = EventTimeoutBuffer.getProperty(tempThreshHiId);
                    tempThreshHiProperty.setValue(tempThreshHi);
                    EventTimeoutBuffer.setPropertyLowPriority(tempThreshHiProperty);
                    break;
            }
        }
    }
}
