/*
 * Stores a flag at bit position 2 of devData.cSpecial and sends the special-settings message that
 * SetSpecial builds.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetExtendedRoutingCommand extends AndiamoCommand {

    private final Boolean value;

    public SetExtendedRoutingCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // The updated byte still carries the display-dark, identify and MADI remote bits as they
        // stand in devData.
        devData.cSpecial = Bits.setBit(devData.cSpecial, 2, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSpecial(byteBufferTx, devData);
        super.execute();
    }

}
