/*
 * Asks a MADI SRC device for its interface values. The frame is built by the controller's SysEx
 * builder for the controller's current device ID, loaded into the transmit buffer with its length,
 * and sent through the checked, response-expecting base command.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheckAndResponse;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCSysEx;

public class RequestInterfaceValueCommand extends SerialCommandWithCheckAndResponse {

	/**
	 * Keeps the controller typed as MadiSRCController, so execute can reach the device ID and
	 * SysEx builder without a cast.
	 */
	private MadiSRCController madiSRCController;

	public RequestInterfaceValueCommand(MadiSRCController madiSRCController) {
		super(madiSRCController);
		this.madiSRCController = madiSRCController;
	}

	@Override
	public void execute() throws Exception {
		// The ID is read when the command runs, not when it is created, so a queued request uses
		// the ID that is current at send time.
		String deviceUniqueID = madiSRCController.getDeviceUniqueID();
		MadiSRCSysEx madiSRCSysEx = madiSRCController.getMadiSRCSysEx();
		byte[] bytes = madiSRCSysEx.requestInterfaceValue(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}
}
