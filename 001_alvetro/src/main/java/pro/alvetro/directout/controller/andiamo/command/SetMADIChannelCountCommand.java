/*
 * Writes the low bit of an integer setting at bit position 0 of devData.dwMADISetting and sends
 * the MADI-settings message.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetMADIChannelCountCommand extends AndiamoCommand {

    private final Integer value;

    public SetMADIChannelCountCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Only value % 2 is kept, e.g. 1 gives 1 and 2 gives 0. Bits 1 to 3 belong to the
        // frame-type and redundancy commands.
        int bit0 = value % 2;
        devData.dwMADISetting = Bits.setBit(devData.dwMADISetting, 0, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetMADISetting(byteBufferTx, devData);
        super.execute();
    }

}
