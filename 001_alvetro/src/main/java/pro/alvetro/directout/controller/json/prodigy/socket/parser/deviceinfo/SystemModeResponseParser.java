/*
 * Reads a numeric system mode from an object payload and stores it in the virtual device's
 * "systemMode" property through EventTimeoutBuffer at low priority. initObjects must resolve the
 * property id before parse runs. Only the "value" key is acted on, and every other key, including
 * "description", is skipped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SystemModeResponseParser extends ProdigyResponseParser {

    public static final String VALUE = "value";
    private static final String DESCRIPTION = "description";

    private long systemModeId;

    public SystemModeResponseParser(ProdigyMPDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // Unboxing throws NullPointerException if the property map has no "systemMode" entry.
        systemModeId = propertyMap.get("systemMode");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();

            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case VALUE:
                    // asInt gives 0 for a non-numeric value, so a malformed mode is stored as 0
                    // rather than rejected.
                    int mode = jsonNode.asInt();

                    Property property = EventTimeoutBuffer.getProperty(systemModeId);
                    property.setValue(mode);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
