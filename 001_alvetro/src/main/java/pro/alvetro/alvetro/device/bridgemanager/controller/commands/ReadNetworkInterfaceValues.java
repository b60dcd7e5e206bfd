/*
 * Reads the bridge's eth0 address, MAC, subnet mask and DHCP state over SSH. Each value goes into
 * the matching status property of the virtual device taken from EventTimeoutBuffer, at low
 * priority. The four reads run in order, so a failure in one leaves the later properties unchanged
 * and skips the heartbeat.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller.commands;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.alvetro.device.bridgemanager.controller.BridgeManagerController;

public class ReadNetworkInterfaceValues extends BridgeManagerCommand {

  private static String PRINT_MAC_ADDRESS = "cat /sys/class/net/" + NETWORK_INTERFACE + "/address";
  /**
   * Takes the second whitespace-separated field of the ifconfig line containing 'inet ';
   * PRINT_SUBNET_MASK takes the fourth field from the same line.
   */
  private static String PRINT_CURRENT_IP = "/sbin/ifconfig " + NETWORK_INTERFACE
      + " | grep 'inet ' | cut -d: -f2 | awk '{ print $2}'";
  private static String PRINT_SUBNET_MASK = "/sbin/ifconfig " + NETWORK_INTERFACE
      + " | grep 'inet ' | cut -d: -f2 | awk '{ print $4}'";
  private static int DHCP_CONF_LINE = 44;
  private static String PRINT_DHCP_STATUS = "sed '" + DHCP_CONF_LINE
      + "!d' /etc/dhcpcd.conf | cut -c1";

  public ReadNetworkInterfaceValues(BridgeManagerController bridgeManagerController){
    super(bridgeManagerController);
  }

  @Override
  public void executeCommand() throws Exception {
    long virtualDeviceId = getController().getVirtualDeviceId();
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

    // Each key must be in the status property map; a missing key yields null and the cast to long
    // throws.
    long propertyId = (long) virtualDevice.getStatusPropertyMap().get("ip");
    Property property = EventTimeoutBuffer.getProperty(propertyId);

    String ipAddress = runCmd(PRINT_CURRENT_IP);
    // Stored exactly as the command printed it, without trimming.
    property.setValue(ipAddress);
    EventTimeoutBuffer.setPropertyLowPriority(property);

    long propertyId1 = (long) virtualDevice.getStatusPropertyMap().get("mac");
    Property property1 = EventTimeoutBuffer.getProperty(propertyId1);

    String mac = runCmd(PRINT_MAC_ADDRESS);
    property1.setValue(mac);
    EventTimeoutBuffer.setPropertyLowPriority(property1);

    long propertyId2 = (long) virtualDevice.getStatusPropertyMap().get("subnetmask");
    Property property2 = EventTimeoutBuffer.getProperty(propertyId2);

    String subnet = runCmd(PRINT_SUBNET_MASK);
    property2.setValue(subnet);
    EventTimeoutBuffer.setPropertyLowPriority(property2);

    long propertyId3 = (long) virtualDevice.getStatusPropertyMap().get("dhcp");
    Property property3 = EventTimeoutBuffer.getProperty(propertyId3);

    // Output '#' plus a newline trims to '#' and gives true; any other first character, or an
    // empty line, gives false.
    Boolean dhcpState = runCmd(PRINT_DHCP_STATUS).trim().equals("#");
    property3.setValue(dhcpState);
    EventTimeoutBuffer.setPropertyLowPriority(property3);

  }

}
