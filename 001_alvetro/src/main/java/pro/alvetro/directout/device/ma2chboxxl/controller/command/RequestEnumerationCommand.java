/*
 * Builds an enumeration request from a new, empty DevData through the controller's library
 * wrapper. The request goes into byteBufferTx, and then the inherited no-check-with-response
 * execute runs.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.command.SerialCommandNoCheckWithResponse;
import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.DevData;

public class RequestEnumerationCommand extends SerialCommandNoCheckWithResponse {
	public RequestEnumerationCommand(final SerialController ma2chBoxController) {
		super(ma2chBoxController);
	}

	@Override
	public void execute() throws Exception {
		try {
			sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().RequestEnumeration(byteBufferTx, new DevData());
		} catch (final Exception e) {
			LogManager.getLogger().warn(e.getMessage(), e);
		}
		super.execute();
	}
}
