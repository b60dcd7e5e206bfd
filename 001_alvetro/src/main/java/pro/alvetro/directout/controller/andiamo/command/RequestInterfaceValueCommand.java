/*
 * Requests the interface values as a checked command with response. It first calls ResetShadow on
 * the controller's data library wrapper, then encodes the request from devData.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class RequestInterfaceValueCommand
			extends AndiamoCommandWithCheckAndResponse {
	public RequestInterfaceValueCommand(final AndiamoController andiamoController) {
		super(andiamoController);
	}

	@Override
	public void execute() throws Exception {
		// ResetShadow runs before the request is encoded and sent.
		andiamoController.getAndiamoDataLibraryWrapper().ResetShadow();
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().RequestInterfaceValue(byteBufferTx, devData);
		super.execute();
	}

	@Override
	public boolean equals(final Object o) {
		return (o instanceof RequestInterfaceValueCommand);
	}

	@Override
	public int hashCode() {
		return RequestInterfaceValueCommand.class.hashCode();
	}
}
