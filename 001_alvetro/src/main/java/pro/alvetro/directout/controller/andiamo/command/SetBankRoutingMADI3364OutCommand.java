/*
 * Selects the bank for MADI outputs 33 to 64: a three-bit value is written into bits 5 to 3 of
 * devData.cRouting2, above the 01 to 32 bank bits, and a SetSignalRouting2 message is sent.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetBankRoutingMADI3364OutCommand extends AndiamoCommand {
	private final Integer value;

	public SetBankRoutingMADI3364OutCommand(final AndiamoController andiamoController,
											final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// value / 4 gives the top bit and value % 4 the lower two. Values 0 to 7 give one bit
		// each, e.g. 4 gives bit2 1, bit1 0, bit0 0.
		int bit2 = value / 4;
		int tmp = (value % 4);
		int bit1 = tmp / 2;
		int bit0 = tmp % 2;
		devData.cRouting2 = Bits.setBit(devData.cRouting2, 5, bit2);
		devData.cRouting2 = Bits.setBit(devData.cRouting2, 4, bit1);
		devData.cRouting2 = Bits.setBit(devData.cRouting2, 3, bit0);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSignalRouting2(byteBufferTx, devData);
		super.execute();
	}
}
