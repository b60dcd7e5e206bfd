/*
 * Requests level-meter data for the controller's current device. The frame is built from the
 * device ID by the controller's SysEx builder, copied into the transmit buffer with its length,
 * and sent by the checked base command, which expects a response.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheckAndResponse;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;

public class RequestLevelmeterCommand extends SerialCommandWithCheckAndResponse {

	public RequestLevelmeterCommand(MadiSRCController madiSRCController) {
		super(madiSRCController);
	}

	@Override
	public void execute() throws Exception {

		// The cast is needed because the inherited field is not typed as MadiSRCController; the
		// constructor accepts only that type.
		String deviceUniqueID = ((MadiSRCController) controller).getDeviceUniqueID();
		byte[] bytes = ((MadiSRCController) controller).getMadiSRCSysEx().requestLevelmeterData(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
