/*
 * Sets bit 6 of devData.cRouting1 from an Integer and sends a SetSignalRouting1 message. That byte
 * is shared with the AES and DA bank bits 0 to 5.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetBankRoutingMCCommand extends AndiamoCommand {
	private final Integer value;

	public SetBankRoutingMCCommand(final AndiamoController andiamoController,
									final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// Unlike the bank commands, the value is passed straight through without splitting, so it
		// is meant to be 0 or 1.
		devData.cRouting1 = Bits.setBit(devData.cRouting1, 6, value);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSignalRouting1(byteBufferTx, devData);
		super.execute();
	}
}
