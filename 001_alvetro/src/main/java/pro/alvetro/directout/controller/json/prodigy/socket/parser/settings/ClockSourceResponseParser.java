/*
 * Applies the clock source settings object from the device to the virtual device's properties.
 * initObjects resolves the needed property ids once from the property map into a local map keyed
 * by property name. parse matches each payload field to one of four properties and converts the
 * JSON value to a boolean or int. It then stores the value and hands the property to
 * EventTimeoutBuffer at low priority. The auto_clock field is registered in initParsers with an
 * AutoClockArrayResponseParser rather than handled in the switch.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ClockSourceResponseParser extends ProdigyResponseParser {
    /**
     * Constants without the _PROPERTY suffix are payload field names, and the _PROPERTY ones are
     * names in the virtual device's property map. MULTIPLIER pairs with clockRange, and MANUAL
     * pairs with manualSync.
     */
    public static final String FOLLOW_RANGE = "follow_range";
    public static final String MULTIPLIER = "multiplier";

    /**
     * Maps property name to property id and is filled in initObjects. A name absent from the
     * device map is stored with a null id.
     */
    private Map<String, Long> properties;
    public static final String MANUAL = "manual";
    public static final String DISPLAY_STABLE_HOLD = "display_stable_hold";
    public static final String AUTO_CLOCK = "auto_clock";

    public static final String FOLLOW_RANGE_PROPERTY = "followRange";
    public static final String MULTIPLIER_PROPERTY = "clockRange";
    public static final String MANUAL_PROPERTY = "manualSync";
    public static final String SYNCH_SOURCE_PROPERTY = "syncSource";

    public static final String DISPLAY_STABLE_HOLD_PROPERTY = "displayStableHold";

    public ClockSourceResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        properties = new HashMap<>();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        properties.put(FOLLOW_RANGE_PROPERTY, propertyMap.get(FOLLOW_RANGE_PROPERTY));
        properties.put(MULTIPLIER_PROPERTY, propertyMap.get(MULTIPLIER_PROPERTY));
        properties.put(MANUAL_PROPERTY, propertyMap.get(MANUAL_PROPERTY));
        properties.put(SYNCH_SOURCE_PROPERTY, propertyMap.get(SYNCH_SOURCE_PROPERTY));
        properties.put(DISPLAY_STABLE_HOLD_PROPERTY, propertyMap.get(DISPLAY_STABLE_HOLD_PROPERTY));
    }

    @Override
    protected void initParsers() {
        // The switch in parse has no auto_clock case, so this registration is the only place that
        // field is tied to a parser.
        addParser(AUTO_CLOCK, new AutoClockArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        Property property;

        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // The switch skips fields with no matching case. Each case converts with asBoolean or
            // asInt, so for example "multiplier": 4 becomes the integer 4 on the clockRange
            // property.
            switch (field) {
                case FOLLOW_RANGE:
                    boolean follow_range = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(properties.get(FOLLOW_RANGE_PROPERTY));
                    property.setValue(follow_range);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case MULTIPLIER:
                    int multiplier = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(properties.get(MULTIPLIER_PROPERTY));
                    property.setValue(multiplier);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case MANUAL:
                    int manual = jsonNode.asInt();
                    Property manualProperty = EventTimeoutBuffer.getProperty(properties.get(MANUAL_PROPERTY));
                    manualProperty.setValue(manual);
                    EventTimeoutBuffer.setPropertyLowPriority(manualProperty);
                    break;
                case DISPLAY_STABLE_HOLD:
                    boolean display = jsonNode.asBoolean();
                    Property displayStableHold = EventTimeoutBuffer.getProperty(properties.get(DISPLAY_STABLE_HOLD_PROPERTY));
                    displayStableHold.setValue(display);
                    EventTimeoutBuffer.setPropertyLowPriority(displayStableHold);
                    break;
            }
        }
    }
}
