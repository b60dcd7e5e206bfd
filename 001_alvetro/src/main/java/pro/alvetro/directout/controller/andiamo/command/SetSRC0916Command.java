/*
 * Turns the second SRC block of an Andiamo device on or off by changing one bit of the stored SRC
 * setting and then sending that whole setting.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetSRC0916Command extends AndiamoCommand {

    private final Boolean value;

    public SetSRC0916Command(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bit 1 of cSRCSetting (SRC2_ON, channels 9-16), the bit the controller reads back as SRC0916.
        devData.cSRCSetting = Bits.setBit(devData.cSRCSetting, 1, value);
        // The frame is built in byteBufferTx and its length is put in sizeTx before
        // super.execute() runs, and bits 0, 2 and 3 go out unchanged.
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSRCSetting(byteBufferTx, devData);
        super.execute();
    }

}
