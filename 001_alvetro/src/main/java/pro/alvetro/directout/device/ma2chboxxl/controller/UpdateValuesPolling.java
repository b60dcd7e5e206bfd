/*
 * Each run delegates one poll to the PollingHelper created in the constructor, so the helper's
 * counter carries over between runs.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller;

public class UpdateValuesPolling implements Runnable {

    public Ma2chBoxController controller;
    private PollingHelper pollingHelper;

    public UpdateValuesPolling( Ma2chBoxController controller) {
        this.controller = controller;
        this.pollingHelper = new PollingHelper(controller);
    }

    @Override
    public void run() {

        pollingHelper.poll();
    }



}
