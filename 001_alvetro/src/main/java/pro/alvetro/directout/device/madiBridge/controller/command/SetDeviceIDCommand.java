/*
 * Changes a device's ID: the message is addressed to the ID currently held in MadiBridgeData and
 * carries the new value given to the constructor. It is then handed to
 * SerialCommandWithCheck.execute().
 */
package pro.alvetro.directout.device.madiBridge.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeController;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeData;

public class SetDeviceIDCommand extends SerialCommandWithCheck {

    private final byte value;

    public SetDeviceIDCommand(MadiBridgeController MadiBridgeController, byte value) {
        super(MadiBridgeController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        MadiBridgeController controller = (MadiBridgeController) this.controller;
        MadiBridgeData devData = controller.getDevData();

        // devData's stored ID is left as it is here; only the outgoing message carries value.
        byte[] bytes = controller.getMadiBridgeSysEx().setDeviceID(devData.getDeviceID(), value);
        this.byteBufferTx.put(bytes);
        this.sizeTx = bytes.length;

        super.execute();
    }
}
