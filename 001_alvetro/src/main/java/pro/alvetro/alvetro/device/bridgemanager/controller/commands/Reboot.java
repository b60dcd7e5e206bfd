/*
 * Reboots the bridge by running reboot under sudo, with the password fed to sudo -S on standard
 * input.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller.commands;

import pro.alvetro.alvetro.device.bridgemanager.controller.BridgeManagerController;

public class Reboot extends BridgeManagerCommand {

  private static String REBOOT_CMD = ECHO_PASSWORD + " | sudo -S reboot -h now";

  public Reboot(BridgeManagerController bridgeManagerController){
    super(bridgeManagerController);
  }

  @Override
  public void executeCommand() throws Exception {
    runCmd(REBOOT_CMD);
  }

}
