/*
 * Patches one output to a source value. The pair is stored in devData's patches map under the
 * output key, then a set-output SysEx addressed to the stored device ID is handed to
 * SerialCommandWithCheck.execute().
 */
package pro.alvetro.directout.device.madiBridge.controller.command;

import pro.alvetro.components.controller.command.SerialCommandWithCheck;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeController;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeData;

public class SetOutputCommand extends SerialCommandWithCheck {

    private final byte output;
    private final byte value;

    public SetOutputCommand(MadiBridgeController MadiBridgeController, byte output, byte value) {
        super(MadiBridgeController);
        this.output = output;
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        MadiBridgeController controller = (MadiBridgeController) this.controller;
        MadiBridgeData devData = controller.getDevData();

        // put replaces any earlier source for this output. The map is changed before
        // super.execute() runs, so it holds the new value even if that call throws.
        devData.getPatches().put(output, value);

        byte[] bytes = controller.getMadiBridgeSysEx().setOutput(devData.getDeviceID(), output, value);
        this.byteBufferTx.put(bytes);
        this.sizeTx = bytes.length;

        super.execute();
    }
}
