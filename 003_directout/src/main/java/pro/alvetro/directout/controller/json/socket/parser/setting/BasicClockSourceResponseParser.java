/*
 * Shared base for clock-source settings parsers. It copies the follow-range, multiplier, manual
 * and display-hold fields of the payload into device properties. initObjects gathers the needed
 * property ids by name into a map. initParsers registers the auto_clock child parser that each
 * subclass builds. parse walks the payload fields and writes each recognised one at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public abstract class BasicClockSourceResponseParser<D extends ASMDevData> extends ASMResponseParser<D> {

    public static final String FOLLOW_RANGE = "follow_range";
    public static final String MULTIPLIER = "multiplier";
    public static final String MANUAL = "manual";
    public static final String DISPLAY_STABLE_HOLD = "display_stable_hold";
    public static final String AUTO_CLOCK = "auto_clock";

    /**
     * Names in the device property map. MULTIPLIER maps to clockRange and MANUAL to manualSync, so
     * wire names and property names differ.
     */
    public static final String FOLLOW_RANGE_PROPERTY = "followRange";
    public static final String MULTIPLIER_PROPERTY = "clockRange";
    public static final String MANUAL_PROPERTY = "manualSync";
    public static final String SYNCH_SOURCE_PROPERTY = "syncSource";
    public static final String DISPLAY_STABLE_HOLD_PROPERTY = "displayStableHold";

    /**
     * Ids keyed by the *_PROPERTY names; a name absent from the device map is stored here with a
     * null id.
     */
    private Map<String, Long> properties;

    public BasicClockSourceResponseParser(D devData, long virtualDeviceId) {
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
        // The auto_clock sub-object goes to whatever parser the subclass builds; parse never reads
        // that key itself.
        addParser(AUTO_CLOCK, buildAutoClockArrayResponseParser((D)devData, virtualDeviceId));
    }

    /**
     * Subclasses supply the parser for the auto_clock key, built from the same device data and
     * virtual device id.
     */
    protected abstract ASMResponseParser<D> buildAutoClockArrayResponseParser(D devData, long virtualDeviceId);

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        // Fields are handled in payload order; names outside the switch, including auto_clock, are
        // skipped here.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case FOLLOW_RANGE:
                    boolean follow_range = jsonNode.asBoolean();
                    // The literal "followRange" is the same key as FOLLOW_RANGE_PROPERTY.
                    Property property = (Property) EventTimeoutBuffer.getProperty(properties.get("followRange"));
                    property.setValue(follow_range);
                    EventTimeoutBuffer.setPropertyLowPriority(property);

                    break;
                case MULTIPLIER:
                    // multiplier is stored as an int in the clockRange property; asInt gives 0 for
                    // a non-numeric node.
                    int multiplier = jsonNode.asInt();
                    property = (Property) EventTimeoutBuffer.getProperty(properties.get(MULTIPLIER_PROPERTY));
                    property.setValue(multiplier);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case MANUAL:
                    // manual is read as an int, not a boolean, and stored in the manualSync
                    // property.
                    int manual = jsonNode.asInt();
                    Property manualProperty = (Property) EventTimeoutBuffer.getProperty(properties.get(MANUAL_PROPERTY));
                    manualProperty.setValue(manual);
                    EventTimeoutBuffer.setPropertyLowPriority(manualProperty);
                    break;
                case DISPLAY_STABLE_HOLD:
                    boolean display = jsonNode.asBoolean();
                    Property displayStableHold = (Property) EventTimeoutBuffer.getProperty(properties.get(DISPLAY_STABLE_HOLD_PROPERTY));
                    displayStableHold.setValue(display);
                    EventTimeoutBuffer.setPropertyLowPriority(displayStableHold);
                    break;
            }
        }
    }
}
