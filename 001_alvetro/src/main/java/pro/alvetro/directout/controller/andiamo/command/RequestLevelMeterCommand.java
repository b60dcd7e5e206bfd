/*
 * Requests level meter readings: the data library wrapper encodes a RequestLevelmeter message from
 * devData, which is then sent as a checked command with response.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class RequestLevelMeterCommand
			extends AndiamoCommandWithCheckAndResponse {
	public RequestLevelMeterCommand(final AndiamoController andiamoController) {
		super(andiamoController);
	}

	@Override
	public void execute() throws Exception {
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().RequestLevelmeter(byteBufferTx, devData);
		super.execute();
	}
}
