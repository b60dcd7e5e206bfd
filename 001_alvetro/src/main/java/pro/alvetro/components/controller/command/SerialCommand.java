/*
 * Base for serial commands. Subclasses write their bytes into byteBufferTx and set sizeTx, and
 * execute sends exactly the first sizeTx bytes through the controller's communication strategy.
 */
package pro.alvetro.components.controller.command;

import java.nio.ByteBuffer;
import java.util.Arrays;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.serial.SerialController;

/**
 * Classes dealing with Serial Commands should extend this class.
 */
public abstract class SerialCommand implements Command {
	private static final int BUFFER_SIZE = 1024;
	protected final SerialController controller;
	protected final ByteBuffer byteBufferTx;
	protected int sizeTx;

	public SerialCommand(SerialController controller) {
		this.controller = controller;
		this.byteBufferTx = ByteBuffer.allocate(BUFFER_SIZE);
		sizeTx = 0;
	}

	@Override
	public void execute() throws Exception {
		// The copy trims the 1024-byte backing array to sizeTx bytes; with sizeTx 0 an empty array
		// is written.
		byte[] arr = Arrays.copyOf(byteBufferTx.array(), sizeTx);
		controller.getCommunicationStrategy().write(arr, sizeTx);
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
