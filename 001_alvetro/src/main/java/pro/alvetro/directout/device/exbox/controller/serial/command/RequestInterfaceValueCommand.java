/*
 * Sends request code 0x10 inside the ExBoxSG frame. For example, with a four-byte UID the frame is
 * F0, four UID bytes, 10, F7, which is seven bytes.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

/**
 * F0 [UID] 10 F7
 * F0                            | START
 *    [UID]                      | controller UID
 *          10                   | Request interface values
 *             F7                | END
 */
public class RequestInterfaceValueCommand extends ExBoxSGCommandWithResponse {
    public RequestInterfaceValueCommand(ExBoxSGController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        // fillHeader clears the buffer, so it must come before the code byte is put.
        fillHeader();
        byteBufferTx.put((byte) 0x10);
        ++sizeTx;

        closeMessage();

        // super.execute runs only after closeMessage, when the frame is complete and sizeTx is
        // final.
        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, and hashCode hashes the class so that it agrees.
        return o instanceof RequestInterfaceValueCommand;
    }

    @Override
    public int hashCode() {
        return RequestInterfaceValueCommand.class.hashCode();
    }
}
