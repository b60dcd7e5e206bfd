/*
 * Requests the gain settings: it encodes the message from the controller's device data and sends
 * it as a checked command with response.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class RequestGainsCommand extends AndiamoCommandWithCheckAndResponse {
	public RequestGainsCommand(final AndiamoController andiamoController) {
		super(andiamoController);
	}

	@Override
	public void execute() throws Exception {
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().RequestGains(byteBufferTx, devData);
		super.execute();
	}

	/**
	 * Every RequestGainsCommand equals every other one, and all share one hash code, so a set or
	 * map keeps at most one of them.
	 */
	@Override
	public boolean equals(final Object o) {
		return (o instanceof RequestGainsCommand);
	}

	@Override
	public int hashCode() {
		return RequestGainsCommand.class.hashCode();
	}
}
