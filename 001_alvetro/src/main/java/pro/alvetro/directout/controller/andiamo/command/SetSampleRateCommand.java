/*
 * Splits a two-bit sample-rate code into bits 4 and 3 of devData.dwSyncSetting and sends the
 * message built by SetSync.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetSampleRateCommand extends AndiamoCommand {

    private final Integer value;

    public SetSampleRateCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Values 0 to 3 give one bit each, e.g. 1 gives bit 4 = 0 and bit 3 = 1. The sync-source
        // bits 1 and 0 travel in the same message.
        int bit1 = value / 2;
        int bit0 = value % 2;
        devData.dwSyncSetting = Bits.setBit(devData.dwSyncSetting, 4, bit1);
        devData.dwSyncSetting = Bits.setBit(devData.dwSyncSetting, 3, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSync(byteBufferTx, devData);
        super.execute();
    }

}
