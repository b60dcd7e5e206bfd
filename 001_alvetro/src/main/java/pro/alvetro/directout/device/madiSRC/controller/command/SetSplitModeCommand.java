/*
 * Stores the split mode flag in the device data, then builds and sends the shared input/output
 * select frame for the current device. The frame goes through the transmit buffer and is sent by
 * the checked serial base command.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;

public class SetSplitModeCommand extends SerialCommandWithCheck {

	private final Boolean value;

	public SetSplitModeCommand(MadiSRCController madiSRCController, Boolean value) {
		super(madiSRCController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		MadiSRCController controller = (MadiSRCController) this.controller;
		MadiSRCData devData = controller.getDevData();
		String deviceUniqueID = controller.getDeviceUniqueID();
		// Written before encoding, because the builder is passed only the device ID. The new flag
		// stays in devData even if sending fails.
		devData.setSplitMode(value);
		byte[] bytes = controller.getMadiSRCSysEx().setInputOutputSelect(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
