/*
 * Sends a network change to the bridge by running config_network.sh under sudo with three
 * arguments: the DHCP flag, the address in CIDR form and the gateway.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller.commands;

import pro.alvetro.alvetro.device.bridgemanager.controller.BridgeManagerController;

public class ConfigNetwork extends BridgeManagerCommand {

  protected final boolean DHCP_ENABLED;
  protected final String NEW_IP_AND_SUBNET;
  protected final String NEW_GATEWAY;

  public ConfigNetwork(BridgeManagerController bridgeManagerController, boolean newDhcp
      , String newIpAndSubnet, String newGateWay){
    super(bridgeManagerController);
    DHCP_ENABLED = newDhcp;
    NEW_IP_AND_SUBNET = newIpAndSubnet;
    NEW_GATEWAY = newGateWay;
  }

  @Override
  public void executeCommand() throws Exception {
    String configNetwork = ECHO_PASSWORD + " | sudo -S /home/pi/config_network.sh " + DHCP_ENABLED
        + " " + NEW_IP_AND_SUBNET + " " + shellQuote(String.valueOf(NEW_GATEWAY));
    runCmd(configNetwork);
  }

  // Wraps a value in single quotes so the remote shell passes it as one literal argument
  private static String shellQuote(String value) {
    return "'" + value.replace("'", "'\\''") + "'";
  }

}
