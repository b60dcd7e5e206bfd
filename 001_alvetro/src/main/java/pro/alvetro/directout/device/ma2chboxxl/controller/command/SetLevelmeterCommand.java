/*
 * Sets bit 1 of devData.cAudioSettings from a Boolean and encodes the audio settings with
 * SetAudioSettings. It then runs the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetLevelmeterCommand extends Ma2chBoxCommand {
	private final Boolean value;

	public SetLevelmeterCommand(final Ma2chBoxController ma2chBoxController, final Boolean value) {
		super(ma2chBoxController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// This uses the boolean form of Bits.setBit. A null Boolean throws NullPointerException at
		// booleanValue() before devData is touched.
		devData.cAudioSettings = Bits.setBit(devData.cAudioSettings, 1, value.booleanValue());
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetAudioSettings(byteBufferTx, devData);
		super.execute();
	}
}
