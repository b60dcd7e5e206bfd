/*
 * Copies a device's network settings from a JSON object into status properties of a virtual
 * device. initObjects takes the ids of the current address, netmask, gateway, DHCP flag and MAC
 * address from the device's status property map. parse then walks the payload's fields, writes
 * each handled value into its Property and queues it through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.ipconfig;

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

public class IpConfigResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * JSON field names; address, dns, gateway and netmask have no case in parse, so those fields
     * are ignored.
     */
    public static final String ADDRESS = "address";
    public static final String CURRENT_ADDRESS = "current_address";
    public static final String CURRENT_NETMASK = "current_netmask";
    public static final String CURRENT_GATEWAY = "current_gateway";
    public static final String DNS = "dns";
    public static final String GATEWAY = "gateway";
    public static final String NETMASK = "netmask";
    public static final String USE_DHCP = "use_dhcp";
    private static final String MAC_ADDRESS = "mac";

    /**
     * Names used as keys in the device's status property map.
     */
    public static final String CURRENT_ADDRESS_PROPERTY = "currentAddress";
    public static final String CURRENT_NETMASK_PROPERTY = "currentNetmask";
    public static final String CURRENT_GATEWAY_PROPERTY = "currentGateway";
    public static final String USE_DHCP_PROPERTY = "dhcpEnabled";

    /**
     * Property ids for the current settings and the DHCP flag, keyed by property name.
     */
    private Map<String, Long> properties;
    /**
     * Id of the MAC address property, kept apart from the properties map.
     */
    private long macId;

    public IpConfigResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // All ids here, despite the variable name, come from the status property map.
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();

        properties = new HashMap<>();
        properties.put(CURRENT_ADDRESS_PROPERTY, propertyMap.get(CURRENT_ADDRESS_PROPERTY));
        properties.put(CURRENT_NETMASK_PROPERTY, propertyMap.get(CURRENT_NETMASK_PROPERTY));
        properties.put(CURRENT_GATEWAY_PROPERTY, propertyMap.get(CURRENT_GATEWAY_PROPERTY));
        properties.put(USE_DHCP_PROPERTY, propertyMap.get(USE_DHCP_PROPERTY));

        // The Long is unboxed into a long, so the status map must contain a macAddress entry or
        // this throws NullPointerException.
        macId = propertyMap.get("macAddress");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Spliterator<String> fieldsIterator = Spliterators.spliteratorUnknownSize(payload.fieldNames(),
                Spliterator.IMMUTABLE);

        // Fields are processed in payload order; each value node is fetched again by its field
        // name.
        StreamSupport.stream(fieldsIterator, false).forEach(field -> {
            JsonNode jsonNode = payload.get(field);

            Property property;
            String value;
            boolean bValue;

            // Only the current_* fields, use_dhcp and mac are handled; any other field falls
            // through the switch untouched.
            switch (field) {
                case CURRENT_ADDRESS: {
                    // asText returns a string node's text as is and a number node's text form, so
                    // the stored value is always a String.
                    value = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(properties.get(CURRENT_ADDRESS_PROPERTY));
                    property.setValue(value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case CURRENT_NETMASK: {
                    value = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(properties.get(CURRENT_NETMASK_PROPERTY));
                    property.setValue(value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case CURRENT_GATEWAY: {
                    value = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(properties.get(CURRENT_GATEWAY_PROPERTY));
                    property.setValue(value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case USE_DHCP: {
                    // Jackson's asBoolean gives true for JSON true, the text "true" or a non-zero
                    // integer; anything else gives false.
                    bValue = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(properties.get(USE_DHCP_PROPERTY));
                    property.setValue(bValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case MAC_ADDRESS: {
                    value = jsonNode.asText();
                    // The MAC value is written to the property whose id was stored in macId rather
                    // than one from the properties map.
                    property = EventTimeoutBuffer.getProperty(macId);
                    property.setValue(value);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
            }

        });
    }
}
