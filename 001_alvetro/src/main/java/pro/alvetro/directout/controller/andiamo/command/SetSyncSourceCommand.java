/*
 * Splits a two-bit sync-source code into bits 1 and 0 of devData.dwSyncSetting and sends the
 * message built by SetSync.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetSyncSourceCommand extends AndiamoCommand {

    private final Integer value;

    public SetSyncSourceCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Values 0 to 3 give one bit each, e.g. 2 gives bit 1 = 1 and bit 0 = 0. Bits 3 and 4
        // carry the sample rate unchanged.
        int bit1 = value / 2;
        int bit0 = value % 2;
        devData.dwSyncSetting = Bits.setBit(devData.dwSyncSetting, 1, bit1);
        devData.dwSyncSetting = Bits.setBit(devData.dwSyncSetting, 0, bit0);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSync(byteBufferTx, devData);
        super.execute();
    }

}
