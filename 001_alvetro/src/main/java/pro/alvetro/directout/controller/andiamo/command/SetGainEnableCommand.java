/*
 * Stores a flag at bit position 6 of devData.cAESLockState element 0 and sends the message built
 * by SetGainEnable.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetGainEnableCommand extends AndiamoCommand {

    private final Boolean value;

    public SetGainEnableCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Element 0 is read back and rewritten, so its other bits keep their values; a null flag
        // fails on unboxing.
        devData.cAESLockState[0] = Bits.setBit(devData.cAESLockState[0], 6, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetGainEnable(byteBufferTx, devData);
        super.execute();
    }

}
