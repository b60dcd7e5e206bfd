/*
 * Stores the value as devData.cBNCSource and encodes it with SetBNCSource into byteBufferTx before
 * the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetBNCSourceCommand extends Ma2chBoxCommand {
	private final Integer value;

	public SetBNCSourceCommand(final Ma2chBoxController ma2chBoxController, final Integer value) {
		super(ma2chBoxController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		int cBNCSource = value;
		// Narrowing to byte keeps the low 8 bits, so 256 becomes 0 and 128 becomes -128.
		devData.cBNCSource = (byte) cBNCSource;
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetBNCSource(byteBufferTx, devData);
		super.execute();
	}
}
