/*
 * Turns a one-based channel number into the device's zero-based index and stores it in
 * devData.cChannel. It encodes it with SetChannel before the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetChannelCommand extends Ma2chBoxCommand {
	private final Integer value;

	public SetChannelCommand(final Ma2chBoxController ma2chBoxController, final Integer value) {
		super(ma2chBoxController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		int newChannel = value;
		// the device expects a zero-based channel index
		newChannel--;
		// For example, value 1 is sent as 0 and 16 as 15. Value 0 becomes -1 and is stored as byte
		// -1.
		devData.cChannel = (byte) newChannel;
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetChannel(byteBufferTx, devData);
		super.execute();
	}
}
