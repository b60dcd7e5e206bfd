/*
 * Plays the same role as the checked base, but on the no-check-with-response serial command: it
 * keeps the controller's device data in devData for subclasses that fill it before encoding.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.command.SerialCommandNoCheckWithResponse;
import pro.alvetro.directout.controller.andiamo.AndiamoController;
import pro.alvetro.directout.controller.andiamo.jna.DevData;

abstract class AndiamoCommandNoCheckWithResponse extends
			SerialCommandNoCheckWithResponse {
	protected final DevData devData;

	AndiamoCommandNoCheckWithResponse(final AndiamoController andiamoController) {
		super(andiamoController);
		devData = andiamoController.getDeviceData();
	}
}
