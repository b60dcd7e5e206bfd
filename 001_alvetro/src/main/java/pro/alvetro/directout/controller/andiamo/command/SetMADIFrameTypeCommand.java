/*
 * Writes the low bit of an integer setting at bit position 1 of devData.dwMADISetting and sends
 * the MADI-settings message.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetMADIFrameTypeCommand extends AndiamoCommand {

    private final Integer value;

    public SetMADIFrameTypeCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Only value % 2 is used, e.g. 3 gives 1 and 4 gives 0. Bit 0 and bits 2 to 3 go out as
        // devData holds them.
        int bit0 = value % 2;
        devData.dwMADISetting = Bits.setBit(devData.dwMADISetting, 1, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetMADISetting(byteBufferTx, devData);
        super.execute();
    }

}
