/*
 * Splits an integer selector into a high and a low bit, stores them in bits 5 and 4 of the special
 * byte in the shared device data, then has SetSpecial encode it before the base execute runs.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetUserBitRoutingCommand extends AndiamoCommand {

    private final Integer value;

    public SetUserBitRoutingCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // For value 2, bit1 is 1 and bit0 is 0; for 3 both are 1. Only 0 to 3 give both parts as 0
        // or 1, and a null value throws on unboxing.
        int bit1 = value / 2;
        int bit0 = value % 2;
        devData.cSpecial = Bits.setBit(devData.cSpecial, 5, bit1);
        devData.cSpecial = Bits.setBit(devData.cSpecial, 4, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper()
                .SetSpecial(byteBufferTx, devData);
        super.execute();
    }
}
