/*
 * Splits a two-bit redundancy setting into bits 3 and 2 of devData.dwMADISetting and sends the
 * MADI-settings message.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetRedundancyMADISettingCommand extends AndiamoCommand {

    private final Integer value;

    public SetRedundancyMADISettingCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Values 0 to 3 give one bit each, e.g. 2 gives bit 3 = 1 and bit 2 = 0. Bits 0 and 1 hold
        // the channel-count and frame-type settings.
        int bit1 = value / 2;
        int bit0 = value % 2;
        devData.dwMADISetting = Bits.setBit(devData.dwMADISetting, 3, bit1);
        devData.dwMADISetting = Bits.setBit(devData.dwMADISetting, 2, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetMADISetting(byteBufferTx, devData);
        super.execute();
    }

}
