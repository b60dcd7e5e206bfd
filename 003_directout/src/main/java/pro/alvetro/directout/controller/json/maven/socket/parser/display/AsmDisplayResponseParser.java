package pro.alvetro.directout.controller.json.maven.socket.parser.display;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.display.DisplayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Parses Display node
 * Class can be extended and methods can be overridden.
 */
public class AsmDisplayResponseParser extends DisplayResponseParser {

    public static final String SCREEN_ALWAYS_ON = "always_on";
    public static final String SCREEN_ALWAYS_ON_PROPERTY = "displayAlwaysOn";

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public AsmDisplayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * @see DisplayResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        super.initObjects();
        // The "displayAlwaysOn" id is copied from the property map into properties, so that parse
        // can look it up by the same key.
        properties.put(SCREEN_ALWAYS_ON_PROPERTY, propertyMap.get(SCREEN_ALWAYS_ON_PROPERTY));
    }

    /**
     * Parses json subtree in display node.
     *
     * @param payload json subtree object to parse.
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        // The base parser handles the shared display fields first. This loop only adds always_on,
        // and any other field name falls through the switch untouched.
        super.parse(payload);
        Iterator<String> iterator = payload.fieldNames();
        String field;
        JsonNode jsonNode;
        Property property;
        while (iterator.hasNext()) {
            field = iterator.next();
            jsonNode = payload.get(field);
            switch (field) {
                case SCREEN_ALWAYS_ON:
                    // Jackson's asBoolean reads a number as true when it is non-zero and the text
                    // "true" as true; anything else reads as false.
                    boolean alwaysOn  = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(properties.get(SCREEN_ALWAYS_ON_PROPERTY));
                    property.setValue(alwaysOn);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
