/*
 * Performs one polling step for a controller by running a fresh ReadSensors command, which also
 * sends the heartbeat; exceptions reach the caller.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller;

import pro.alvetro.api.device.Command;
import pro.alvetro.alvetro.device.bridgemanager.controller.commands.ReadSensors;

public class PollingHelper {

  private final BridgeManagerController controller;

  PollingHelper(BridgeManagerController controller) {
    this.controller = controller;
  }

  void poll() throws Exception {
    Command readSensors = new ReadSensors(controller);
    readSensors.execute();
  }

}
