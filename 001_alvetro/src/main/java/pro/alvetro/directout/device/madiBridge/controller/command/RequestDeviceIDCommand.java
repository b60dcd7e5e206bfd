/*
 * Puts a request-all-values SysEx into the transmit buffer, sets sizeTx to its length, and leaves
 * the rest to SerialCommandWithCheckAndResponse.execute().
 */
package pro.alvetro.directout.device.madiBridge.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheckAndResponse;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeController;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeSysEx;

public class RequestDeviceIDCommand extends SerialCommandWithCheckAndResponse{

    public RequestDeviceIDCommand(MadiBridgeController madiBridgeController) {
        super(madiBridgeController);
    }

    @Override
    public void execute() throws Exception {

        // The message comes from a static builder and takes no device ID from the controller's
        // data.
        byte[] bytes = MadiBridgeSysEx.requestAllValues();
        byteBufferTx.put(bytes);
        sizeTx = bytes.length;

        super.execute();
    }
}
