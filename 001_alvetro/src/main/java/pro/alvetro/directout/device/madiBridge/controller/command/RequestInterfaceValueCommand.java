/*
 * Asks the device for its interface value. The request is addressed to the device ID held in the
 * controller's MadiBridgeData and built with the controller's MadiBridgeSysEx, then the inherited
 * execute() takes over.
 */
package pro.alvetro.directout.device.madiBridge.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheckAndResponse;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeController;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeData;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeSysEx;

public class RequestInterfaceValueCommand extends SerialCommandWithCheckAndResponse {

    /**
     * Kept as a MadiBridgeController so execute() can call getDevData() and getMadiBridgeSysEx()
     * without casting the inherited controller.
     */
    private MadiBridgeController madiBridgeController;

    public RequestInterfaceValueCommand(MadiBridgeController madiBridgeController) {
        super(madiBridgeController);
        this.madiBridgeController = madiBridgeController;
    }

    @Override
    public void execute() throws Exception {

        MadiBridgeData devData = madiBridgeController.getDevData();

        MadiBridgeSysEx madiBridgeSysEx = madiBridgeController.getMadiBridgeSysEx();
        byte[] bytes = madiBridgeSysEx.requestInterfaceValue(devData.getDeviceID());
        // byteBufferTx and sizeTx must both be filled before super.execute() runs.
        byteBufferTx.put(bytes);
        this.sizeTx = bytes.length;

        super.execute();
    }
}
