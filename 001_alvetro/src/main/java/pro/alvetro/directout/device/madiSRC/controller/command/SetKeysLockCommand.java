/*
 * Stores the front-panel key lock flag in the device data, then builds the remote-keys-lock frame
 * for the current device and sends it through the checked serial base command. The value is a
 * primitive boolean, so it cannot be null.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;

public class SetKeysLockCommand extends SerialCommandWithCheck {

	private final boolean value;

	public SetKeysLockCommand(MadiSRCController madiSRCController, boolean value) {
		super(madiSRCController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		MadiSRCController controller = (MadiSRCController) this.controller;
		MadiSRCData devData = controller.getDevData();
		String deviceUniqueID = controller.getDeviceUniqueID();
		// This is updated before setRemoteKeysLock is called, because that call gets only the
		// device ID. It is not rolled back if sending fails.
		devData.setKeysLock(value);
		byte[] bytes = controller.getMadiSRCSysEx().setRemoteKeysLock(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
