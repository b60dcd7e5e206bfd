/*
 * Writes the command and then has the controller receive the reply. A heartbeat for the device is
 * signalled only if both steps return without throwing.
 */
package pro.alvetro.components.controller.command;

import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.domain.utils.ControllerUtils;

/**
 * This class deals with SerialCommands that have response without any
 * check/acknowledge.
 */
public class SerialCommandNoCheckWithResponse extends SerialCommand {

	public SerialCommandNoCheckWithResponse(SerialController serialController) {
		super(serialController);
	}

	@Override
	public void execute() throws Exception {
		super.execute();
		controller.receiveData();

		ControllerUtils.heartbeat(controller.getVirtualDeviceId());
	}
}
