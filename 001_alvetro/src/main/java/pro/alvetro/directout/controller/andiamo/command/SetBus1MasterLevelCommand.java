/*
 * Sets the bus 1 master level: a three-bit value is written into bits 2 to 0 of
 * devData.cBusGain[0], and a SetBusMasterLevel message is sent.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetBus1MasterLevelCommand extends AndiamoCommand {
	private final Integer value;

	public SetBus1MasterLevelCommand(final AndiamoController andiamoController,
										final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// value / 4 gives the top bit and value % 4 the lower two, e.g. 6 gives 1, 1, 0. Values
		// outside 0 to 7 do not reduce to single bits.
		int bit2 = value / 4;
		Integer tmp = value % 4;
		int bit1 = tmp / 2;
		int bit0 = tmp % 2;
		devData.cBusGain[0] = Bits.setBit(devData.cBusGain[0], 2, bit2);
		devData.cBusGain[0] = Bits.setBit(devData.cBusGain[0], 1, bit1);
		devData.cBusGain[0] = Bits.setBit(devData.cBusGain[0], 0, bit0);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetBusMasterLevel(byteBufferTx, devData);
		super.execute();
	}
}
