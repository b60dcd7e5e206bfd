/*
 * Encodes the individual-routing flag: it updates bit 6 of the device data's cRouting2 with the
 * given Boolean, has the data library wrapper write the matching message into byteBufferTx, then
 * sends it through the inherited execute.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class EnableIndividualRoutingCommand extends AndiamoCommand {
	private final Boolean value;

	public EnableIndividualRoutingCommand(final AndiamoController andiamoController,
											final Boolean value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// The bit is written into devData in place rather than into a local copy, so the encoded
		// message is built from the updated object.
		devData.cRouting2 = Bits.setBit(devData.cRouting2, 6, value);
		// sizeTx must hold the wrapper's returned length before super.execute() runs.
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().EnableIndividualRouting(byteBufferTx, devData);
		super.execute();
	}
}
