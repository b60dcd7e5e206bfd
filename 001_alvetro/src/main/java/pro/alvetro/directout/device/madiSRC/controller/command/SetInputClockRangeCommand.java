/*
 * Stores the chosen input clock rate range in the device data, then builds the input-clock-range
 * frame for the current device ID. The frame is copied into the transmit buffer, its length is
 * recorded, and the checked serial base command sends it.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;

public class SetInputClockRangeCommand extends SerialCommandWithCheck {

	private final MadiSRCData.Rate value;

	public SetInputClockRangeCommand(MadiSRCController madiSRCController, MadiSRCData.Rate value) {
		super(madiSRCController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		MadiSRCController controller = (MadiSRCController) this.controller;
		MadiSRCData devData = controller.getDevData();
		String deviceUniqueID = controller.getDeviceUniqueID();
		// Written before encoding, because setInputClockRange gets only the ID; the new range
		// therefore has to be in devData already. The change remains even if sending fails.
		devData.setInputRange(value);
		byte[] bytes = controller.getMadiSRCSysEx().setInputClockRange(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
