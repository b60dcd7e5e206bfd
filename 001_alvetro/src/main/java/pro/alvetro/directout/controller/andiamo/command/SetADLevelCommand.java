/*
 * Sets the analog level: a two-bit value is split into bits 1 and 0 of devData.dwAnalogLevel, and
 * a SetAnalogLevel message is sent.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetADLevelCommand extends AndiamoCommand {

	private final Integer value;

	public SetADLevelCommand(final AndiamoController andiamoController,
							final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// Values 0 to 3 split into single bits, e.g. 3 gives bit1 1 and bit0 1, and 2 gives 1 and
		// 0. A null value throws NullPointerException on unboxing.
		int bit1 = value / 2;
		int bit0 = value % 2;
		devData.dwAnalogLevel = Bits.setBit(devData.dwAnalogLevel, 1, bit1);
		devData.dwAnalogLevel = Bits.setBit(devData.dwAnalogLevel, 0, bit0);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetAnalogLevel(byteBufferTx, devData);
		super.execute();
	}
}
