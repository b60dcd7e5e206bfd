/*
 * Copies the device warning state into two properties. initObjects fetches their ids from the
 * virtual device's status map. parse writes the active flag and the message text and queues each
 * with EventTimeoutBuffer at low priority. Other fields in the payload are ignored.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class WarningsStatusResponseParser extends ASMResponseParser<ASMDevData> {
    private static final String ACTIVE = "active";
    private static final String MESSAGE = "message";
    /**
     * These ids are boxed Long, so a name absent from the map leaves null here instead of failing
     * in initObjects. The id is used only when the matching field arrives.
     */
    private Long warningStatus;
    private Long warningMessage;

    public WarningsStatusResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        warningStatus = propertyMap.get("warningStatus");
        warningMessage = propertyMap.get("warningMessage");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // check payload type
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case ACTIVE: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(warningStatus);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case MESSAGE: {
                    // asText renders non-text nodes in their textual form, so a numeric message is
                    // stored as its digits.
                    String val = jsonNode.asText();
                    Property property = EventTimeoutBuffer.getProperty(warningMessage);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
            }
        }
    }
}
