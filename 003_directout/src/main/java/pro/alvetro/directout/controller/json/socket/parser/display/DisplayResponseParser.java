/*
 * Copies display settings from a JSON object into two properties of a virtual device. initObjects
 * looks the device up in EventTimeoutBuffer and keeps the property ids for brightness and
 * screensaver timeout. parse then walks the payload's fields, writes each recognised value into
 * the matching Property and queues it through EventTimeoutBuffer at low priority. parse reads the
 * ids from properties, so initObjects must have run before it.
 */
package pro.alvetro.directout.controller.json.socket.parser.display;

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

public class DisplayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Names of the entries in the virtual device's property map, used as keys when looking up
     * property ids.
     */
    public static final String DISPLAY_BRIGHTNESS_PROPERTY = "displayBrightness";
    public static final String SCREENSAVER_TIMEOUT_PROPERTY = "screensaverTimeout";

    /**
     * Field names as they arrive in the JSON payload.
     */
    public static final String DISPLAY_BRIGHTNESS = "display_brightness";
    public static final String SCREENSAVER_TIMEOUT = "screensaver_timeout";

    /**
     * Property ids keyed by property name; a name missing from the device's map is stored with a
     * null id.
     */
    protected Map<String, Long> properties;
    /**
     * The device's full name-to-id map, kept from the last initObjects call.
     */
    protected Map<String, Long> propertyMap;

    public DisplayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }


    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        propertyMap = virtualDevice.getPropertyMap();

        properties = new HashMap<>();
        properties.put(DISPLAY_BRIGHTNESS_PROPERTY, 
        		propertyMap.get(DISPLAY_BRIGHTNESS_PROPERTY));
        properties.put(SCREENSAVER_TIMEOUT_PROPERTY, 
        		propertyMap.get(SCREENSAVER_TIMEOUT_PROPERTY));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Field names are read lazily and walked sequentially, so updates are applied in the order
        // the fields appear in the payload.
        Spliterator<String> fieldsIterator = Spliterators.spliteratorUnknownSize(payload.fieldNames(),
                Spliterator.IMMUTABLE);

        StreamSupport.stream(fieldsIterator, false).forEach(field -> {
            JsonNode jsonNode = payload.get(field);
            Property property;
            // Each case converts the value, sets it on the Property fetched by id and hands it
            // back at low priority; fields not listed are ignored.
            switch (field) {
                case DISPLAY_BRIGHTNESS: {
                    // With Jackson, asInt yields 0 for values it cannot convert, so
                    // {"display_brightness": 80} sets 80 but {"display_brightness": "dim"} sets 0.
                    int displayBrightness = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(properties
                    		.get(DISPLAY_BRIGHTNESS_PROPERTY));
                    property.setValue(displayBrightness);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case SCREENSAVER_TIMEOUT: {
                	int screenTimeout = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(properties
                    		.get(SCREENSAVER_TIMEOUT_PROPERTY));
                    property.setValue(screenTimeout);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                default:
                    break;
            }
        });
    }
}
