/*
 * Runnable for repeated polling: each run() performs one PollingHelper.poll(), reusing the single
 * helper built in the constructor.
 */
package pro.alvetro.directout.controller.andiamo;

public class UpdateValuesPolling implements Runnable {
    public AndiamoController controller;
    public PollingHelper pollingHelper;

    public UpdateValuesPolling(AndiamoController controller) {
        this.controller = controller;
        pollingHelper = new PollingHelper(controller);
    }

    @Override
    public void run() {
        pollingHelper.poll();
    }
}
