/*
 * Base for requests that need both a check and a response. It keeps the controller, typed as
 * Ma2chBoxController, and the DevData fetched at construction. Subclasses encode into byteBufferTx
 * and set sizeTx before calling the inherited execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheckAndResponse;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.DevData;

public class Ma2chBoxCommandWithCheckAndResponse extends SerialCommandWithCheckAndResponse {
	protected final DevData devData;
	protected final Ma2chBoxController ma2chBoxController;

	Ma2chBoxCommandWithCheckAndResponse(final Ma2chBoxController ma2chBoxController) {
		super(ma2chBoxController);
		this.ma2chBoxController = ma2chBoxController;
		this.devData = ma2chBoxController.getDeviceData();
	}
}
