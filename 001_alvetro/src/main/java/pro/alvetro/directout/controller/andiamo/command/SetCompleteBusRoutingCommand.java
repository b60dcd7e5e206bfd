/*
 * Replaces the whole bus routing table: it builds a 256-byte array from the list, copies it into
 * devData.cBusRouting, and sends a SetCompleteRouting message.
 */
package pro.alvetro.directout.controller.andiamo.command;

import java.util.List;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetCompleteBusRoutingCommand extends AndiamoCommand {
	private final List<Integer> value;

	public SetCompleteBusRoutingCommand(final AndiamoController andiamoController,
										final List<Integer> value) {
		super(andiamoController);
		this.value = value;
	}

	@Override
	public void execute() throws Exception {
		// only the first 192 entries come from the list, the rest of the 256 bytes stay zero
		byte[] bytes = new byte[256];
		// The list needs at least 192 non-null entries or get throws. byteValue keeps the low
		// eight bits, so 300 becomes 44.
		for (int i = 0; i < 192; i++) {
			bytes[i] = value.get(i).byteValue();
		}
		// cBusRouting must hold at least 256 entries, or the copy throws
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(bytes, 0, devData.cBusRouting, 0, 256);
		sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetCompleteRouting(byteBufferTx, devData);
		super.execute();
	}
}
