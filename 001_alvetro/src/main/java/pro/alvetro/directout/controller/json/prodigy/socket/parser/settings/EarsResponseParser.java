/*
 * Applies one ears entry's settings object to four integer properties: port, dr, priority and
 * force. initObjects resolves the four property ids by name for this entry. parse writes each
 * recognised field's int value to its property and hands it to EventTimeoutBuffer at low priority.
 * Other field names are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EarsResponseParser extends ProdigyResponseParser {
    public static final String PORT = "port";
    public static final String DR = "dr";
    public static final String PRIORITY = "priority";
    public static final String FORCE = "force";

    /**
     * Property ids for this entry, resolved once in initObjects and reused on every parse.
     */
    private long portId;
    private long drId;
    private long priorityId;
    private long forceId;

    /**
     * This constructor is package-private, so only code in this package, such as
     * EarsArrayResponseParser, can create an instance. The index is passed to the base
     * constructor.
     */
    EarsResponseParser(ProdigyDevData devData, long virtualDeviceId, int earsIdx) {
        super(devData, virtualDeviceId, earsIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The names are 1-based while idx[0] is zero-based here: an idx[0] of 2 resolves
        // earsPort3, earsPortDr3, earsPriority3 and earsForce3. The dr field is stored under
        // earsPortDr, not earsDr.
        portId = propertyMap.get("earsPort" + (idx[0] + 1));
        drId = propertyMap.get("earsPortDr" + (idx[0] + 1));
        priorityId = propertyMap.get("earsPriority" + (idx[0] + 1));
        forceId = propertyMap.get("earsForce" + (idx[0] + 1));
    }

    @Override
    protected void parse(JsonNode payload) {
        int port_value;
        Property property;
        int dr_value;
        int priority_value;
        int force_value;

        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Every case reads the value with asInt, so for example "force": 1 sets the earsForce
            // property to 1. Field names outside these four leave all properties untouched.
            switch (field) {
                case PORT:
                    port_value = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(portId);
                    property.setValue(port_value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case DR:
                    dr_value = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(drId);
                    property.setValue(dr_value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case PRIORITY:
                    priority_value = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(priorityId);
                    property.setValue(priority_value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case FORCE:
                    force_value = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(forceId);
                    property.setValue(force_value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
