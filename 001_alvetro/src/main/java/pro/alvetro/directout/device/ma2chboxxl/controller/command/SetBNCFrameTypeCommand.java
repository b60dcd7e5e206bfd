/*
 * Sets bit 3 of devData.cMADISettings from the value and encodes the MADI output settings with
 * SetMADIOutSettings. It then runs the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetBNCFrameTypeCommand extends Ma2chBoxCommand {
	private final Integer value;

	public SetBNCFrameTypeCommand(final Ma2chBoxController ma2chBoxController, final Integer value) {
		super(ma2chBoxController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// Only bit 3 goes to setBit. Bits 0 and 2, used by the channel-count commands, are encoded
		// from whatever devData already holds.
		devData.cMADISettings = Bits.setBit(devData.cMADISettings, 3, value.intValue());
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetMADIOutSettings(byteBufferTx, devData);
		super.execute();
	}
}
