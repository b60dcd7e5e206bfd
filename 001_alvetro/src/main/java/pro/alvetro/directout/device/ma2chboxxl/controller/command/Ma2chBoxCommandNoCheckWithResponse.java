/*
 * Abstract base that pairs SerialCommandNoCheckWithResponse with the controller's DevData, fetched
 * once in the constructor. The constructor is package-private, so only classes in this package can
 * extend it.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.command.SerialCommandNoCheckWithResponse;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.DevData;

 abstract class Ma2chBoxCommandNoCheckWithResponse extends SerialCommandNoCheckWithResponse {
	protected final DevData devData;

	Ma2chBoxCommandNoCheckWithResponse(final Ma2chBoxController ma2chBoxController) {
		super(ma2chBoxController);
		devData = ma2chBoxController.getDeviceData();
	}
}
