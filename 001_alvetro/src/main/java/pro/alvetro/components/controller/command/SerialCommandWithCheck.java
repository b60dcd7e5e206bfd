/*
 * Writes the command, then asks the communication strategy whether an acknowledgement is expected.
 * If it is, one read consumes it; otherwise a fixed pause replaces the read.
 */
package pro.alvetro.components.controller.command;

import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.controller.serial.SerialController;

/**
 * This class deals with SerialCommands that have check/acknowledge, but there
 * is no response.
 */
public class SerialCommandWithCheck extends SerialCommand {

	public SerialCommandWithCheck(SerialController controller) {
		super(controller);
	}

	@Override
	public void execute() throws Exception {
		super.execute();

		CommunicationStrategy communicationStrategy = controller.getCommunicationStrategy();
		boolean checkRequired = communicationStrategy.writeCheckRequired();
		if (!checkRequired) {
			// A 20 ms sleep before returning when no acknowledgement will be read.
			Thread.sleep(20);
			return;
		}
		communicationStrategy.read();
	}
}
