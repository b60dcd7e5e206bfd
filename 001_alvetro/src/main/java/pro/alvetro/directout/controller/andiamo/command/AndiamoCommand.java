/*
 * Abstract base for Andiamo commands built on the checked serial command; it caches the
 * controller's device data so subclasses can edit it before encoding a message.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.controller.andiamo.AndiamoController;
import pro.alvetro.directout.controller.andiamo.jna.DevData;

abstract class AndiamoCommand extends SerialCommandWithCheck {
	protected final DevData devData;

	AndiamoCommand(final AndiamoController andiamoController) {
		super(andiamoController);
		devData = andiamoController.getDeviceData();
	}
}
