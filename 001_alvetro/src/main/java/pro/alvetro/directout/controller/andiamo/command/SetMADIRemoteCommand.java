/*
 * Splits a two-bit value into bits 1 and 0 of devData.cSpecial and sends the special-settings
 * message built by SetSpecial.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetMADIRemoteCommand extends AndiamoCommand {

    private final Integer value;

    public SetMADIRemoteCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Values 0 to 3 give one bit each, e.g. 3 sets both bits and 1 gives bit1 = 0, bit0 = 1.
        // Bits 2, 3 and 6 belong to other commands.
        int bit1 = value / 2;
        int bit0 = value % 2;
        devData.cSpecial = Bits.setBit(devData.cSpecial, 1, bit1);
        devData.cSpecial = Bits.setBit(devData.cSpecial, 0, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSpecial(byteBufferTx, devData);
        super.execute();
    }

}
