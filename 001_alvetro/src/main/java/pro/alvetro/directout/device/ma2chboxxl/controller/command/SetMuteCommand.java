/*
 * Sets bit 4 of devData.cAudioSettings from a Boolean and encodes the audio settings with
 * SetAudioSettings. It then runs the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetMuteCommand extends Ma2chBoxCommand {
	private final Boolean value;

	public SetMuteCommand(final Ma2chBoxController ma2chBoxController, final Boolean value) {
		super(ma2chBoxController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// This is the boolean form of setBit, as in SetLevelmeterCommand. Unboxing a null value
		// throws before devData changes.
		devData.cAudioSettings = Bits.setBit(devData.cAudioSettings, 4, value.booleanValue());
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetAudioSettings(byteBufferTx, devData);
		super.execute();
	}
}
