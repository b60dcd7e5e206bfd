/*
 * Sets the calibrate flag by updating bit 6 of devData.cAESLockState[1]. It then encodes with the
 * same SetADCal call and final-byte override as the calibration level command before sending.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetADDACalibrateCommand extends AndiamoCommand {
	private final Boolean value;

	public SetADDACalibrateCommand(final AndiamoController andiamoController,
									final Boolean value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// Only index 1 of cAESLockState is touched, so the array needs at least two entries.
		devData.cAESLockState[1] = Bits.setBit(devData.cAESLockState[1], 6, value);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetADCal(byteBufferTx, devData);
		// overwrite the last byte of the message with 0xF7
		byteBufferTx.put(sizeTx - 1, (byte) 0xf7);
		super.execute();
	}
}
