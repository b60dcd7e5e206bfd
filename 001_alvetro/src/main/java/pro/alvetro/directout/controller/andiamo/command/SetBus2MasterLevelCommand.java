/*
 * Sets the bus 2 master level: a three-bit value is written into bits 6 to 4 of
 * devData.cBusGain[0], the same byte as bus 1, and a SetBusMasterLevel message is sent.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetBus2MasterLevelCommand extends AndiamoCommand {
	private final Integer value;

	public SetBus2MasterLevelCommand(final AndiamoController andiamoController,
										final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// value / 4 gives the top bit and value % 4 the lower two, e.g. 1 gives 0, 0, 1. Values
		// outside 0 to 7 do not reduce to single bits.
		int bit2 = value / 4;
		Integer tmp = value % 4;
		int bit1 = tmp / 2;
		int bit0 = tmp % 2;
		devData.cBusGain[0] = Bits.setBit(devData.cBusGain[0], 6, bit2);
		devData.cBusGain[0] = Bits.setBit(devData.cBusGain[0], 5, bit1);
		devData.cBusGain[0] = Bits.setBit(devData.cBusGain[0], 4, bit0);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetBusMasterLevel(byteBufferTx, devData);
		super.execute();
	}
}
