/*
 * Sets the clock range: a two-bit value is written into bits 6 and 5 of devData.dwSyncSetting, and
 * a SetSync message is sent.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetClockRangeCommand extends AndiamoCommand {
	private final Integer value;

	public SetClockRangeCommand(final AndiamoController andiamoController,
								final Integer value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// value / 2 goes to bit 6 and value % 2 to bit 5, e.g. 2 gives 1 for bit 6 and 0 for bit
		// 5. Only 0 to 3 give single bits.
		int bit1 = value / 2;
		int bit0 = value % 2;
		devData.dwSyncSetting = Bits.setBit(devData.dwSyncSetting, 6, bit1);
		devData.dwSyncSetting = Bits.setBit(devData.dwSyncSetting, 5, bit0);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSync(byteBufferTx, devData);
		super.execute();
	}
}
