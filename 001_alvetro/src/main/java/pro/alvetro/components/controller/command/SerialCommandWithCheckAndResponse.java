/*
 * Runs the write-and-check step and then receives the response, repeating both together when a
 * TimeoutException occurs. A heartbeat follows only on success.
 */
package pro.alvetro.components.controller.command;

import java.util.concurrent.TimeoutException;

import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.domain.utils.ControllerUtils;

/**
 * This class deals with SerialCommands that have check/acknowledge and a
 * response.
 */
public class SerialCommandWithCheckAndResponse extends SerialCommandWithCheck {

	private static byte MAX_RETRY_COUNT = 5;
	/**
	 * The retry count lives on the instance, so it carries over if execute runs again on the same
	 * object.
	 */
	private byte retryCount = 0;

	public SerialCommandWithCheckAndResponse(SerialController controller) {
		super(controller);
	}

	@Override
	public void execute() throws Exception {
		boolean success = false;
		while (!success && retryCount < MAX_RETRY_COUNT) {
			try {
				// block this thread while command is executed:
				super.execute();
				controller.receiveData();
				success = true;
			} catch (TimeoutException e) {
				retryCount++;
			}
		}
		if (!success) {
			throw new Exception("Command FAILED! (retryCount: " + retryCount + ")");
		}

		ControllerUtils.heartbeat(controller.getVirtualDeviceId());
	}
}
