/*
 * Selects the bank for MADI outputs 01 to 32: a three-bit value is written into bits 2 to 0 of
 * devData.cRouting2, and a SetSignalRouting2 message is sent.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetBankRoutingMADI0132OutCommand extends AndiamoCommand {
	private final Integer value;

	public SetBankRoutingMADI0132OutCommand(final AndiamoController andiamoController,
											final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// value / 4 gives the top bit and value % 4 the lower two. Values 0 to 7 give one bit
		// each, e.g. 3 gives bit2 0, bit1 1, bit0 1.
		int bit2 = value / 4;
		int tmp = (value % 4);
		int bit1 = tmp / 2;
		int bit0 = tmp % 2;
		devData.cRouting2 = Bits.setBit(devData.cRouting2, 2, bit2);
		devData.cRouting2 = Bits.setBit(devData.cRouting2, 1, bit1);
		devData.cRouting2 = Bits.setBit(devData.cRouting2, 0, bit0);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSignalRouting2(byteBufferTx, devData);
		super.execute();
	}
}
