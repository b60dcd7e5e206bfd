/*
 * Sends request code 0x11 in the ExBoxSG frame, F0, UID, 11, F7. It has no fields, so every
 * instance builds the same bytes.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

/*

F0 [UID] 11 F7

F0                            | START
[UID]                         | controller UID
      11                      | Request Device Levelmeters
         F7                   | END


* */


public class RequestLevelmeterCommand extends ExBoxSGCommandWithResponse {
    public RequestLevelmeterCommand(ExBoxSGController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        // The order fillHeader, code byte, closeMessage and then super.execute keeps sizeTx equal
        // to the bytes written.
        fillHeader();
        byteBufferTx.put((byte) 0x11);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the class, and hashCode matches that.
        return o instanceof RequestLevelmeterCommand;
    }

    @Override
    public int hashCode() {
        return RequestLevelmeterCommand.class.hashCode();
    }
}
