/*
 * Stores the keys-lock flag in MadiBridgeData, then builds a keys-lock SysEx addressed to the
 * stored device ID and hands it to SerialCommandWithCheck.execute().
 */
package pro.alvetro.directout.device.madiBridge.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeController;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeData;

public class SetKeysLockCommand extends SerialCommandWithCheck {

    private final boolean value;

    public SetKeysLockCommand(MadiBridgeController MadiBridgeController, boolean value) {
        super(MadiBridgeController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {

        MadiBridgeController controller = (MadiBridgeController) this.controller;
        MadiBridgeData devData = controller.getDevData();

        // The flag is written to devData before the message is built. setKeysLock below is passed
        // only the device ID, not the flag itself.
        devData.setKeysLock(value);

        byte[] bytes = controller.getMadiBridgeSysEx().setKeysLock(devData.getDeviceID());
        this.byteBufferTx.put(bytes);
        this.sizeTx = bytes.length;

        super.execute();
    }
}
