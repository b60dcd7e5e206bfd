/*
 * Copies an IP configuration object from the device into four properties of the virtual device.
 * initObjects looks up the property ids stored under "ip", "gateway", "netmask" and "dhcp", and
 * parse relies on those ids. parse walks the payload's fields and queues each recognised one
 * through EventTimeoutBuffer as a low-priority property update. Unknown fields are ignored, so a
 * payload with only some fields updates only those properties.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class IpConfigResponseParser extends Andiamo3ResponseParser {

  public static final String USE_DHCP= "use_dhcp";
  public static final String CURRENT_ADDRESS= "current_address";
  public static final String CURRENT_NETMASK= "current_netmask";
  public static final String CURRENT_GATEWAY= "current_gateway";

  /**
   * Set once in initObjects; each Map.get result is unboxed into a long, so a key missing from the
   * property map throws NullPointerException there.
   */
  private long currentAddressId;
  private long currentGatewayId;
  private long currentNetmaskId;
  private long useDhcpId;

  public IpConfigResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
    currentAddressId = propertyMap.get("ip");
    currentGatewayId = propertyMap.get("gateway");
    currentNetmaskId = propertyMap.get("netmask");
    useDhcpId = propertyMap.get("dhcp");
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    // A JSON array or JSON null is rejected here, before any property is touched.
    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }
    Iterator<String> fieldsIterator = payload.fieldNames();
    while (fieldsIterator.hasNext()) {

      String field = fieldsIterator.next();
      JsonNode jsonNode = payload.get(field);

      // Address, gateway and netmask are stored as text, so a numeric node such as 5 is stored as
      // "5".
      switch (field) {
        case CURRENT_ADDRESS -> {
          String currentAddress = jsonNode.asText();
          Property property = EventTimeoutBuffer.getProperty(currentAddressId);
          property.setValue(currentAddress);
          EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        case CURRENT_GATEWAY -> {
          String currentGateway = jsonNode.asText();
          Property property = EventTimeoutBuffer.getProperty(currentGatewayId);
          property.setValue(currentGateway);
          EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        case CURRENT_NETMASK -> {
          String currentNetmask = jsonNode.asText();
          Property property = EventTimeoutBuffer.getProperty(currentNetmaskId);
          property.setValue(currentNetmask);
          EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        case USE_DHCP -> {
          // asBoolean gives true for text "true" or a non-zero number and false for anything else,
          // so an unexpected type clears the flag rather than failing.
          boolean useDhcp = jsonNode.asBoolean();
          Property property = EventTimeoutBuffer.getProperty(useDhcpId);
          property.setValue(useDhcp);
          EventTimeoutBuffer.setPropertyLowPriority(property);
        }
      }
    }
  }
}
