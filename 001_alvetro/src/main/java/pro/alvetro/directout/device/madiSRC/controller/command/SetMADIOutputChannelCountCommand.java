/*
 * Stores the MADI output channel count in the device data, then sends the MADI output format
 * frame. The frame-type command builds this same frame, so a change to either setting leads to a
 * format frame built from the device data.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;

public class SetMADIOutputChannelCountCommand extends SerialCommandWithCheck {

	private final MadiSRCData.ChannelCount value;

	public SetMADIOutputChannelCountCommand(MadiSRCController madiSRCController, MadiSRCData.ChannelCount value) {
		super(madiSRCController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		MadiSRCController controller = (MadiSRCController) this.controller;
		MadiSRCData devData = controller.getDevData();
		String deviceUniqueID = controller.getDeviceUniqueID();
		// Must come before setMADIOutputFormat, which receives only the device ID. The change
		// remains even if super.execute() throws.
		devData.setMADIOutChannelCount(value);
		byte[] bytes = controller.getMadiSRCSysEx().setMADIOutputFormat(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
