/*
 * Copies the device's network status (address, gateway, netmask, MAC and DHCP flag) from a JSON
 * object into status properties. initObjects resolves the five property ids from the virtual
 * device's status property map. parse then matches each field name, converts the field to text or
 * a boolean, writes it into the Property fetched from EventTimeoutBuffer and stores it back with
 * setPropertyLowPriority. Fields outside these five are ignored, and fields absent from the
 * payload leave their properties untouched.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class IpConfigResponseParser extends Andiamo3ResponseParser {

    public static final String CURRENT_ADDRESS = "current_address";
    public static final String CURRENT_GATEWAY = "current_gateway";
    public static final String CURRENT_NETMASK = "current_netmask";
    public static final String MAC = "mac";
    public static final String USE_DHCP = "use_dhcp";

    /**
     * Primitive longs, so every one of the five keys must be present in the status property map,
     * or unboxing throws NullPointerException in initObjects.
     */
    private long currentAddressId;
    private long currentGatewayId;
    private long currentNetmaskId;
    private long macId;
    private long useDhcpId;

    public IpConfigResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // The status property map, not the general property map, holds these ids; the JSON names
        // map to the keys ip, gateway, netmask, mac and dhcp.
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        currentAddressId = statusPropertyMap.get("ip");
        currentGatewayId = statusPropertyMap.get("gateway");
        currentNetmaskId = statusPropertyMap.get("netmask");
        macId = statusPropertyMap.get("mac");
        useDhcpId = statusPropertyMap.get("dhcp");
    }

    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        // Declared once outside the loop and reassigned for each field; every case sets it before
        // using it.
        Property property;
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case CURRENT_ADDRESS:
                    // The address, gateway, netmask and MAC are kept as plain strings, exactly as
                    // asText returns them.
                    String currentAddress = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(currentAddressId);
                    property.setValue(currentAddress);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case CURRENT_GATEWAY:
                    String currentGateway = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(currentGatewayId);
                    property.setValue(currentGateway);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case CURRENT_NETMASK:
                    String currentNetmask = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(currentNetmaskId);
                    property.setValue(currentNetmask);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case MAC:
                    String mac = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(macId);
                    property.setValue(mac);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case USE_DHCP:
                    // Only the DHCP flag is converted to a boolean before being stored.
                    boolean useDhcp = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(useDhcpId);
                    property.setValue(useDhcp);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
