/*
 * Builds the shared frame for ExBoxSG commands that are sent without a reply: fillHeader writes
 * the 0xF0 start byte and the controller's UID bytes, subclasses append their own bytes, and
 * closeMessage adds the 0xF7 end byte, as in MIDI System Exclusive messages.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.controller.UID;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

/**
 * ExBoxSG serial command abstraction.
 */
public class ExBoxSGCommand extends SerialCommandWithCheck {
    protected final ExBoxSGController exBoxController;

    public ExBoxSGCommand(ExBoxSGController controller) {
        super(controller);
        exBoxController = controller;
    }

    protected void fillHeader() {
        // The buffer is cleared here, so fillHeader must run before any other byte is put, and it
        // lets one instance be executed again.
        byteBufferTx.clear();
        // sizeTx has to rise by one for every byte put, so that it always matches the bytes in the
        // buffer.
        sizeTx = 0;
        byteBufferTx.put((byte) 0xF0);
        sizeTx++;

        UID uid = exBoxController.getUid();

        byte[] bytes = uid.toSysExByteArray();
        byteBufferTx.put(bytes);
        sizeTx += bytes.length;
    }

    protected void closeMessage() {
        // closeMessage adds only the end byte, so it has to be called after the last payload byte.
        byteBufferTx.put((byte) 0xF7);
        sizeTx++;
    }
}
