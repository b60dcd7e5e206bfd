/*
 * Stores a flag at bit position 3 of devData.cSpecial and sends the special-settings message.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetIdentifyDeviceCommand extends AndiamoCommand {

    private final Boolean value;

    public SetIdentifyDeviceCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // cSpecial also holds the MADI remote, extended routing and display-dark bits, and all of
        // them travel in this message.
        devData.cSpecial = Bits.setBit(devData.cSpecial, 3, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSpecial(byteBufferTx, devData);
        super.execute();
    }

}
