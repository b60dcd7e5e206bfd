/*
 * Builds the enumeration request, copies it into the inherited transmit buffer, records its
 * length, and then delegates to the base command's execute. The request needs no device ID, so the
 * command accepts any SerialController.
 */
package pro.alvetro.directout.device.madiSRC.controller.command;

import pro.alvetro.components.controller.command.SerialCommandNoCheckWithResponse;
import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCSysEx;

public class RequestEnumerationCommand extends SerialCommandNoCheckWithResponse {

	public RequestEnumerationCommand(SerialController controller) {
		super(controller);
	}

	@Override
	public void execute() throws Exception {
		byte[] bytes = MadiSRCSysEx.requestEnumeration();
		// The buffer and sizeTx are filled before super.execute() runs, so both describe this
		// frame when the base class takes over.
		byteBufferTx.put(bytes);
		sizeTx = bytes.length;
		super.execute();
	}

}
