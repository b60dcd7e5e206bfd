/*
 * Applies one indexed status object to three status properties of the virtual device. initObjects
 * resolves the property ids once from the device's status property map, using a one-based suffix
 * built from idx[0]. parse then walks the object's fields and, for each recognised field, fetches
 * the property, sets the converted value and passes it to setPropertyLowPriority. The ids must be
 * resolved before parse runs.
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

public class EarsStatusResponseParser extends ProdigyResponseParser {

    public static final String ACTIVE = "active";
    public static final String BLDS = "blds";
    public static final String AP = "audio_pilot";

    private long activeId;
    private long bldsId;
    private long apId;

    EarsStatusResponseParser(ProdigyDevData devData, long virtualDeviceId, int earsIdx) {
        super(devData, virtualDeviceId, earsIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String,Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // With idx[0] equal to 2, the keys looked up are earsActive3, earsBLDS3 and earsAP3; each
        // Long is unboxed into a long field, so the key has to be present in the map.
        activeId = propertyMap.get("earsActive" + (idx[0] + 1));
        bldsId = propertyMap.get("earsBLDS" + (idx[0] + 1));
        apId = propertyMap.get("earsAP" + (idx[0] + 1));
    }

    @Override
    protected void parse(JsonNode payload) {
        if(payload.isObject()) {
            Iterator<String> fieldNames = payload.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);
                // Fields other than the three constants are ignored, so the payload may carry any
                // subset of them in any order.
                switch (field) {
                    case ACTIVE:
                        // active is stored as an int, while blds and audio_pilot are stored as
                        // booleans through Jackson's asBoolean.
                        int active_value = jsonNode.asInt();
                        Property property = EventTimeoutBuffer.getProperty(activeId);
                        property.setValue(active_value);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case BLDS:
                        boolean blds_value = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(bldsId);
                        property.setValue(blds_value);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case AP:
                        boolean ap_value = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(apId);
                        property.setValue(ap_value);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an object");
        }

    }
}
