/*
 * Stores a flag at bit position 6 of devData.cAESLockState element 3 and sends the message built
 * by SetMuteAll.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetMuteAllCommand extends AndiamoCommand {

    private final Boolean value;

    public SetMuteAllCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Only element 3 is rewritten; element 0 holds the gain-enable bit and elements 8 and 9
        // hold the dim bits.
        devData.cAESLockState[3] = Bits.setBit(devData.cAESLockState[3], 6, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetMuteAll(byteBufferTx, devData);
        super.execute();
    }

}
