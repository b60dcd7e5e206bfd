/*
 * Resets the wrapper's shadow state and encodes an interface-value request from devData into
 * byteBufferTx. It then runs the inherited check-and-response execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class RequestInterfaceValueCommand extends Ma2chBoxCommandWithCheckAndResponse {
	public RequestInterfaceValueCommand(final Ma2chBoxController ma2chBoxController) {
		super(ma2chBoxController);
	}

	@Override
	public void execute() throws Exception {
		ma2chBoxController.getMa2chBoxDataLibraryWrapper().ResetShadow();
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().RequestInterfaceValue(byteBufferTx, devData);
		super.execute();
	}

	@Override
	public boolean equals(final Object o) {
		// Every instance equals every other whatever its state, and hashCode agrees, so a
		// hash-based collection holds at most one of these requests.
		return o instanceof RequestInterfaceValueCommand;
	}

	@Override
	public int hashCode() {
		return RequestInterfaceValueCommand.class.hashCode();
	}
}
