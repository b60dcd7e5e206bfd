/*
 * A Runnable that forwards each run to a PollingHelper bound to the same controller, so any thread
 * or executor can trigger a poll.
 */
package pro.alvetro.directout.device.madiSRC.controller;

public class UpdateValuesPolling implements Runnable {

	public MadiSRCController controller;
	private PollingHelper pollingHelper;

	public UpdateValuesPolling(MadiSRCController controller)
	{
		this.controller = controller;
		this.pollingHelper = new PollingHelper(controller);
	}

	@Override
	public void run()
	{
		pollingHelper.poll();

	}

}
