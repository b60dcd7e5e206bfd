/*
 * Abstract base for the setter commands here. It extends SerialCommandWithCheck and keeps the
 * DevData the controller returns at construction, which subclasses change before they encode a
 * frame.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.DevData;

abstract class Ma2chBoxCommand extends SerialCommandWithCheck {
	protected final DevData devData;

	Ma2chBoxCommand(final Ma2chBoxController ma2chBoxController) {
		super(ma2chBoxController);
		devData = ma2chBoxController.getDeviceData();
	}
}
