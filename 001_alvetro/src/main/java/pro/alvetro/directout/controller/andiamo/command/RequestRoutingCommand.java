/*
 * Requests the routing state: it records the controller's routing request time, encodes the
 * request from devData, and sends it as a checked command with response. All instances compare
 * equal.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class RequestRoutingCommand extends AndiamoCommandWithCheckAndResponse {
	/**
	 * This private field hides the inherited protected field of the same name; both are set to the
	 * constructor's controller.
	 */
	private AndiamoController andiamoController;

	public RequestRoutingCommand(final AndiamoController andiamoController) {
		super(andiamoController);
		this.andiamoController = andiamoController;
	}

	@Override
	public void execute() throws Exception {
		// The time is recorded before the request is encoded and sent.
		andiamoController.setRoutingRequestTime();
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().RequestRouting(byteBufferTx, devData);
		super.execute();
	}

	@Override
	public boolean equals(final Object o) {
		return (o instanceof RequestRoutingCommand);
	}

	@Override
	public int hashCode() {
		return RequestRoutingCommand.class.hashCode();
	}
}
