/*
 * Turns the first SRC block of an Andiamo device on or off by changing one bit of the stored SRC
 * setting and then sending that whole setting.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetSRC0108Command extends AndiamoCommand {

    private final Boolean value;

    public SetSRC0108Command(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bit 0 of cSRCSetting (SRC1_ON, channels 1-8), the bit the controller reads back as SRC0108.
        devData.cSRCSetting = Bits.setBit(devData.cSRCSetting, 0, value);
        // SetSRCSetting encodes all of devData into byteBufferTx and returns the length, so bits 1
        // to 3 go out as they are in devData.
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSRCSetting(byteBufferTx, devData);
        super.execute();
    }

}
