/*
 * Maps a fan and power status JSON object onto properties of a virtual device. initObjects takes
 * six measurement ids (current, power, two fan speeds, two temperatures) from the device's status
 * property map and the silent mode and temperature threshold ids from its ordinary property map.
 * initParsers registers a PsuStatusParser under the "psu" key, so that field is left to the child
 * parser and has no case here. parse converts each known field to its type, writes it into the
 * Property and queues it through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.fan;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.StreamSupport;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FanResponseParser extends ASMResponseParser<ASMDevData> {
    // Constants for payload sources
    private static final String V_PSU = "v_psu";
    public static final String PSU = "psu";
    public static final String SILENT = "silent";
    public static final String TEMP_THRESHOLD = "temp_thres";

    /**
     * Keys read only by this class's switch, as opposed to the public keys above.
     */
    private static final String I_MAIN = "imain";
    private static final String POWER = "power";
    private static final String SPEED_1 = "tach1_rpm";
    private static final String SPEED_2 = "tach2_rpm";
    private static final String TEMP_1 = "temp1";
    private static final String TEMP_2 = "temp2";

    // Constants for Properties
    private static final String I_MAIN_PROPERTY = "iMain";
    private static final String POWER_PROPERTY = "power";
    private static final String SPEED_1_PROPERTY = "speed1";
    private static final String SPEED_2_PROPERTY = "speed2";
    public static final String TEMP_1_PROPERTY = "temp1";
    public static final String TEMP_2_PROPERTY = "temp2";

    private static final String SILENT_PROPERTY = "silentMode";
    private static final String TEMP_THRES_PROPERTY = "tempThreshold";

    /**
     * Property ids by property name, filled in initObjects and read on every parse; names absent
     * from the device maps hold null.
     */
    private Map<String, Long> properties;

    public FanResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        // Both maps come from the same virtual device, looked up by the id given at construction.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        properties = new HashMap<>();
        properties.put(I_MAIN_PROPERTY, statusPropertyMap.get(I_MAIN_PROPERTY));
        properties.put(POWER_PROPERTY, statusPropertyMap.get(POWER_PROPERTY));
        properties.put(SPEED_1_PROPERTY, statusPropertyMap.get(SPEED_1_PROPERTY));
        properties.put(SPEED_2_PROPERTY, statusPropertyMap.get(SPEED_2_PROPERTY));
        properties.put(TEMP_1_PROPERTY, statusPropertyMap.get(TEMP_1_PROPERTY));
        properties.put(TEMP_2_PROPERTY, statusPropertyMap.get(TEMP_2_PROPERTY));
        properties.put(SILENT_PROPERTY, propertyMap.get(SILENT_PROPERTY));
        properties.put(TEMP_THRES_PROPERTY, propertyMap.get(TEMP_THRES_PROPERTY));
    }

    @Override
    protected void initParsers() {
        // The child parser shares this parser's device data and virtual device id.
        addParser(PSU, new PsuStatusParser(devData, virtualDeviceId));
    }


    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Fields are walked sequentially in payload order; each is looked up again by name to get
        // its value node.
        Spliterator<String> fieldsIterator = Spliterators.spliteratorUnknownSize(payload.fieldNames(),
                Spliterator.IMMUTABLE);

        StreamSupport.stream(fieldsIterator, false).forEach(field -> {
            JsonNode jsonNode = payload.get(field);
            Property property;

            // There is no default case, so any field not listed, including "psu", is skipped by
            // this switch without error.
            switch (field) {
                case I_MAIN: {
                    // Current and power are kept as doubles, while fan speeds are converted with
                    // asInt.
                    double newMain = jsonNode.asDouble();
                    property = EventTimeoutBuffer.getProperty(properties.get(I_MAIN_PROPERTY));
                    property.setValue(newMain);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case POWER: {
                    double power = jsonNode.asDouble();
                    property = EventTimeoutBuffer.getProperty(properties.get(POWER_PROPERTY));
                    property.setValue(power);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case SPEED_1: {
                    // Jackson's asInt truncates a fractional value, so "tach1_rpm": 1200.9 is
                    // stored as 1200.
                    int fan1Rpm = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(properties.get(SPEED_1_PROPERTY));
                    property.setValue(fan1Rpm);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case SPEED_2: {
                    int fan2Rpm = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(properties.get(SPEED_2_PROPERTY));
                    property.setValue(fan2Rpm);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case TEMP_1: {
                    // Example: {"temp1": 41.5, "temp2": 39} sets temp1 to 41.5 and temp2 to 39.0,
                    // both as doubles.
                    double temp1 = jsonNode.asDouble();
                    property = EventTimeoutBuffer.getProperty(properties.get(TEMP_1_PROPERTY));
                    property.setValue(temp1);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case TEMP_2: {
                    double temp2 = jsonNode.asDouble();
                    property = EventTimeoutBuffer.getProperty(properties.get(TEMP_2_PROPERTY));
                    property.setValue(temp2);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case SILENT: {
                    // Jackson's asBoolean is true for a JSON true, the text "true" or a non-zero
                    // integer; anything else gives false.
                    boolean silent = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(properties.get(SILENT_PROPERTY));
                    property.setValue(silent);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case TEMP_THRESHOLD: {
                    // The threshold is stored as an int, so 45.7 becomes 45.
                    int temp_thres = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(properties.get(TEMP_THRES_PROPERTY));
                    property.setValue(temp_thres);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
            }
        });
    }
}
