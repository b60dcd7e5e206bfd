/*
 * Stores the video input 75-ohm termination flag in the device data, then sends the sync-setting
 * frame. The follow-WCK, sync-source and word-clock termination commands build this same frame
 * after changing their own fields.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;

public class SetVideoTerm75OhmCommand extends SerialCommandWithCheck {

	private final Boolean value;

	public SetVideoTerm75OhmCommand(MadiSRCController madiSRCController, Boolean value) {
		super(madiSRCController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		MadiSRCController controller = (MadiSRCController) this.controller;
		MadiSRCData devData = controller.getDevData();
		String deviceUniqueID = controller.getDeviceUniqueID();
		// Must come before setSyncSetting, which receives only the device ID. The flag remains
		// changed if super.execute() throws.
		devData.setVideoTerm75Ohm(value);
		byte[] bytes = controller.getMadiSRCSysEx().setSyncSetting(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
