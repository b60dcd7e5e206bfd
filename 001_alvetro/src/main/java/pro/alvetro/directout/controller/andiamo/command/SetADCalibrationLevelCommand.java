/*
 * Sends an A/D calibration level. AndiamoController.calibrationFromAlvetro converts the Double
 * into devData.iADCal, the wrapper encodes a SetADCal message, and the final byte is replaced
 * before sending.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetADCalibrationLevelCommand extends AndiamoCommand {
	private final Double value;

	public SetADCalibrationLevelCommand(final AndiamoController andiamoController,
										final Double value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		devData.iADCal = AndiamoController.calibrationFromAlvetro(value);
		// The wrapper's returned length must be at least 1; at 0, the later put at index -1 throws
		// IndexOutOfBoundsException.
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetADCal(byteBufferTx, devData);
		// overwrite the last byte of the message with 0xF7
		byteBufferTx.put(sizeTx - 1, (byte) 0xf7);
		super.execute();
	}
}
