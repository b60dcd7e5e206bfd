/*
 * Runnable whose run method calls poll on a PollingHelper that it builds once for the given
 * controller.
 */
package pro.alvetro.directout.device.madiBridge.controller;

public class UpdateValuesPolling implements Runnable {

    public MadiBridgeController controller;
    private PollingHelper pollingHelper;

    public UpdateValuesPolling(MadiBridgeController controller) {
        this.controller = controller;
        pollingHelper = new PollingHelper(controller);
    }

    @Override
    public void run() {
        pollingHelper.poll();
    }

}
