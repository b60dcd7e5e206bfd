/*
 * Gives the same F0, UID, F7 framing as ExBoxSGCommand, but builds on the response-carrying base
 * class, which the Request commands use.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheckAndResponse;
import pro.alvetro.directout.controller.UID;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

/**
 * ExBoxSG command abstraction.
 */
public class ExBoxSGCommandWithResponse extends SerialCommandWithCheckAndResponse {
    protected final ExBoxSGController exBoxController;

    public ExBoxSGCommandWithResponse(ExBoxSGController controller) {
        super(controller);
        exBoxController = controller;
    }

    protected void fillHeader() {
        // Resetting the buffer and sizeTx together keeps the byte count right on each execute.
        byteBufferTx.clear();
        sizeTx = 0;
        byteBufferTx.put((byte) 0xF0);
        sizeTx++;

        UID uid = exBoxController.getUid();

        // The UID bytes follow 0xF0 directly, so the frame length is the UID length plus the
        // command bytes plus two.
        byte[] bytes = uid.toSysExByteArray();
        byteBufferTx.put(bytes);
        sizeTx += bytes.length;
    }

    protected void closeMessage() {
        byteBufferTx.put((byte) 0xF7);
        sizeTx++;
    }
}
