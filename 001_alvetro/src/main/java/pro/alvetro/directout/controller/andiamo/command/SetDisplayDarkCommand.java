/*
 * Stores a flag at bit position 6 of devData.cSpecial and sends the special-settings message the
 * wrapper builds from devData.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetDisplayDarkCommand extends AndiamoCommand {

    private final Boolean value;

    public SetDisplayDarkCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bits 0 to 3 of cSpecial belong to the MADI remote, extended routing and identify
        // commands, and cSpecial passes them on unchanged.
        devData.cSpecial = Bits.setBit(devData.cSpecial, 6, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSpecial(byteBufferTx, devData);
        super.execute();
    }

}
