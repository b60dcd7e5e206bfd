/*
 * Selects the DA output bank: a three-bit value is written into bits 5 to 3 of devData.cRouting1,
 * above the AES bank bits, and a SetSignalRouting1 message is sent.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetBankRoutingDAOutCommand extends AndiamoCommand {
	private final Integer value;

	public SetBankRoutingDAOutCommand(final AndiamoController andiamoController,
										final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// value / 4 gives the top bit and value % 4 the lower two. Values 0 to 7 give one bit
		// each, e.g. 6 gives bit2 1, bit1 1, bit0 0.
		int bit2 = value / 4;
		int tmp = (value % 4);
		int bit1 = tmp / 2;
		int bit0 = tmp % 2;
		devData.cRouting1 = Bits.setBit(devData.cRouting1, 5, bit2);
		devData.cRouting1 = Bits.setBit(devData.cRouting1, 4, bit1);
		devData.cRouting1 = Bits.setBit(devData.cRouting1, 3, bit0);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSignalRouting1(byteBufferTx, devData);
		super.execute();
	}
}
