/*
 * Runnable scheduled by BridgeManagerController that hands each run to PollingHelper.
 */
package pro.alvetro.alvetro.device.bridgemanager.controller;

import org.apache.logging.log4j.LogManager;

public class UpdateValuesPolling implements Runnable {

  public BridgeManagerController controller;
  private PollingHelper pollingHelper;

  public UpdateValuesPolling(BridgeManagerController controller){
    this.controller = controller;
    pollingHelper = new PollingHelper(controller);
  }

  @Override
  public void run() {
    // Errors are logged and swallowed because an exception escaping a fixed-delay task would stop
    // all later runs.
    try {
      pollingHelper.poll();
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }
}
