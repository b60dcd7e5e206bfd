/*
 * Sets or clears bit 2 of the sync setting word in the shared device data, then has SetSync encode
 * that word into the transmit buffer and keep its result in sizeTx before the base execute runs.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetWCKTerm75OhmCommand extends AndiamoCommand {

    private final Boolean value;

    public SetWCKTerm75OhmCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bit 2 is 4, the same value as CLK_TERM_ON and CLK_TERM_MASK in AndiamoDataLibrary; a
        // null value throws on unboxing.
        devData.dwSyncSetting = Bits.setBit(devData.dwSyncSetting, 2, value.booleanValue());
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper()
                .SetSync(byteBufferTx, devData);
        super.execute();
    }
}
