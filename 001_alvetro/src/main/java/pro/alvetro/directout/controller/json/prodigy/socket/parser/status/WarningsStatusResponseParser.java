/*
 * Maps a warnings status object onto two virtual-device properties: active becomes a boolean
 * warning status and message becomes the warning text. initObjects resolves both property ids from
 * the status property map. parse publishes each field it finds through EventTimeoutBuffer at low
 * priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class WarningsStatusResponseParser extends ProdigyResponseParser
{
    private static final String ACTIVE = "active";
    private static final String MESSAGE = "message";

    /**
     * Boxed ids as held in the status property map, looked up once in initObjects and passed to
     * EventTimeoutBuffer.getProperty.
     */
    private Long warningStatus;
    private Long warningMessage;

    public WarningsStatusResponseParser(ProdigyDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects()
    {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        warningStatus = propertyMap.get("warningStatus");
        warningMessage = propertyMap.get("warningMessage");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception
    {
        if (!payload.isObject())
        {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        // Fields are handled independently and in payload order, so either one may arrive alone.
        // Any other field name matches no case and is skipped.
        while (fieldNames.hasNext())
        {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field)
            {
                case ACTIVE:
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(warningStatus);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case MESSAGE:
                    // asText returns a string node's text and a textual form for other node types;
                    // for example, a number 5 becomes "5".
                    String str = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(warningMessage);
                    property.setValue(str);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
