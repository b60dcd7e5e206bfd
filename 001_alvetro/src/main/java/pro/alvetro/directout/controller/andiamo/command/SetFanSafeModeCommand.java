/*
 * Stores a flag at bit position 6 of devData.dwAnalogLevel and sends the analog-level message
 * built by SetAnalogLevel.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetFanSafeModeCommand extends AndiamoCommand {

    private final Boolean value;

    public SetFanSafeModeCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bits 2 to 4 of dwAnalogLevel hold the level and forced MADI input, and this message
        // carries them as devData holds them.
        devData.dwAnalogLevel = Bits.setBit(devData.dwAnalogLevel, 6, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetAnalogLevel(byteBufferTx, devData);
        super.execute();
    }

}
