/*
 * Stores a flag at bit position 5 of devData.cSRCSetting and sends the message built by
 * SetSRCSetting.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetGPO2Command extends AndiamoCommand {

    private final Boolean value;

    public SetGPO2Command(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bits 4 and 6 of this byte belong to the GPO1 and polarity commands and go out unchanged
        // in this message.
        devData.cSRCSetting = Bits.setBit(devData.cSRCSetting, 5, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSRCSetting(byteBufferTx, devData);
        super.execute();
    }

}
