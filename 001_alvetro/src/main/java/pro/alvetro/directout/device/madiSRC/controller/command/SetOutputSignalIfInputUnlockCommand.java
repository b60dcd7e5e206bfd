/*
 * Stores which output signal to use while the input is unlocked, then sends the shared
 * input/output select frame. The input-select, SRC on/off, split mode and true bypass commands
 * build this same frame, each after changing only its own field.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;

public class SetOutputSignalIfInputUnlockCommand extends SerialCommandWithCheck {

	private final MadiSRCData.OutputSignalIfInputUnlock value;

	public SetOutputSignalIfInputUnlockCommand(MadiSRCController madiSRCController, MadiSRCData.OutputSignalIfInputUnlock value) {
		super(madiSRCController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		MadiSRCController controller = (MadiSRCController) this.controller;
		MadiSRCData devData = controller.getDevData();
		String deviceUniqueID = controller.getDeviceUniqueID();
		// Set before setInputOutputSelect, which gets only the device ID, so the new choice is in
		// devData before the frame is built. The change persists if sending throws.
		devData.setOutputSignalIfInputUnlock(value);
		byte[] bytes = controller.getMadiSRCSysEx().setInputOutputSelect(deviceUniqueID);
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
