/*
 * Sets bit 0 of devData.cAudioSettings from the value and encodes the audio settings with
 * SetAudioSettings. It then runs the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetMonoStereoCommand extends Ma2chBoxCommand {
	private final Integer value;

	public SetMonoStereoCommand(final Ma2chBoxController ma2chBoxController, final Integer value) {
		super(ma2chBoxController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// A null Integer throws NullPointerException at intValue() before devData changes or
		// anything is encoded.
		devData.cAudioSettings = Bits.setBit(devData.cAudioSettings, 0, value.intValue());
		sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetAudioSettings(byteBufferTx, devData);
		super.execute();
	}
}
