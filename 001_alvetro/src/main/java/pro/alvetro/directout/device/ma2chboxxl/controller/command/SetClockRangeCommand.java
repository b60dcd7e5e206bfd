/*
 * Splits a two-bit range code across bits 3 and 2 of devData.cClockSettings and encodes the clock
 * settings with SetClock. It then runs the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetClockRangeCommand extends Ma2chBoxCommand {
	private final Integer value;

	public SetClockRangeCommand(final Ma2chBoxController ma2chBoxController, final Integer value) {
		super(ma2chBoxController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// the range is stored in bits 3 (high) and 2 (low)
		devData.cClockSettings = Bits.setBit(devData.cClockSettings, 3, value.intValue() / 2);
		// For example, value 2 gives 2/2 = 1 for bit 3 and 2%2 = 0 for bit 2, while value 3 gives
		// 1 and 1. Bits 1 and 0 are left to SetClockSourceCommand.
		devData.cClockSettings = Bits.setBit(devData.cClockSettings, 2, value.intValue() % 2);
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetClock(byteBufferTx, devData);
		super.execute();
	}
}
