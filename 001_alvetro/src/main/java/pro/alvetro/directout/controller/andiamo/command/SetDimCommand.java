/*
 * Writes a two-bit dim value as bit 3 of two separate devData.cAESLockState entries and sends the
 * message built by the wrapper's SetDim.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetDimCommand extends AndiamoCommand {

    private final Integer value;

    public SetDimCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // The high bit goes to element 8 and the low bit to element 9, e.g. value 1 gives 0 for
        // element 8 and 1 for element 9.
        int bit1 = value / 2;
        int bit0 = value % 2;
        devData.cAESLockState[8] = Bits.setBit(devData.cAESLockState[8], 3, bit1);
        devData.cAESLockState[9] = Bits.setBit(devData.cAESLockState[9], 3, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetDim(byteBufferTx, devData);
        super.execute();
    }

}
