/*
 * Stores a flag at bit position 6 of devData.cSRCSetting and sends the message built by
 * SetSRCSetting.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetGPOPolarityCommand extends AndiamoCommand {

    private final Boolean value;

    public SetGPOPolarityCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // The GPO1 and GPO2 bits 4 and 5 stay as devData holds them, so this message carries them
        // too.
        devData.cSRCSetting = Bits.setBit(devData.cSRCSetting, 6, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSRCSetting(byteBufferTx, devData);
        super.execute();
    }

}
