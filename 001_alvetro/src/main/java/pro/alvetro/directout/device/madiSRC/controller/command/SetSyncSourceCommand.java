/*
 * Stores the chosen sync source in the device data, then sends the sync-setting frame. The
 * follow-WCK command and both 75-ohm termination commands build this same frame, each after
 * updating its own field.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;

public class SetSyncSourceCommand extends SerialCommandWithCheck {

	private final MadiSRCData.SyncSource value;

	public SetSyncSourceCommand(MadiSRCController madiSRCController, MadiSRCData.SyncSource value) {
		super(madiSRCController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		MadiSRCController controller = (MadiSRCController) this.controller;
		MadiSRCData devData = controller.getDevData();
		String deviceUniqueID = controller.getDeviceUniqueID();
		// Updated first, because setSyncSetting receives only the device ID, so the new source
		// must already be in devData. The change stays if super.execute() throws.
		devData.setSyncSource(value);
		byte[] bytes = controller.getMadiSRCSysEx().setSyncSetting(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
