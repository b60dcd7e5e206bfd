/*
 * Base for Andiamo requests that expect a checked response. It keeps both the controller, typed as
 * AndiamoController, and its device data, so subclasses can reach controller methods without a
 * cast.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheckAndResponse;
import pro.alvetro.directout.controller.andiamo.AndiamoController;
import pro.alvetro.directout.controller.andiamo.jna.DevData;

public class AndiamoCommandWithCheckAndResponse extends
			SerialCommandWithCheckAndResponse {
	protected final AndiamoController andiamoController;
	protected final DevData devData;

	AndiamoCommandWithCheckAndResponse(final AndiamoController andiamoController) {
		super(andiamoController);
		this.andiamoController = andiamoController;
		devData = andiamoController.getDeviceData();
	}
}
