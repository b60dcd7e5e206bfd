/*
 * Sends an enumeration request that expects a response without a check.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.command.SerialCommandNoCheckWithResponse;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.jna.DevData;

public class RequestEnumerationCommand extends SerialCommandNoCheckWithResponse {
	public RequestEnumerationCommand(final AbstractAndiamoController andiamoController) {
		super(andiamoController);
	}

	@Override
	public void execute() throws Exception {
		// A fresh DevData is passed instead of the controller's device data, so this request is
		// encoded from a new object and does not change the controller's copy.
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().RequestEnumeration(byteBufferTx, new DevData());
		super.execute();
	}
}
