/*
 * Stores a flag at bit position 4 of devData.cSRCSetting and sends the message built by
 * SetSRCSetting.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetGPO1Command extends AndiamoCommand {

    private final Boolean value;

    public SetGPO1Command(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // GPO2 and the polarity command use bits 5 and 6 of the same byte, so each of these
        // messages carries all three.
        devData.cSRCSetting = Bits.setBit(devData.cSRCSetting, 4, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSRCSetting(byteBufferTx, devData);
        super.execute();
    }

}
