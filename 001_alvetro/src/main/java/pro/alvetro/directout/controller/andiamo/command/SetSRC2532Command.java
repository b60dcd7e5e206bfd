/*
 * Turns the fourth SRC block of an Andiamo device on or off by changing one bit of the stored SRC
 * setting and then sending that whole setting.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetSRC2532Command extends AndiamoCommand {

    private final Boolean value;

    public SetSRC2532Command(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bit 3 of cSRCSetting (SRC4_ON, channels 25-32), the bit the controller reads back as SRC2532.
        devData.cSRCSetting = Bits.setBit(devData.cSRCSetting, 3, value);
        // devData is updated before it is encoded, so the frame already holds the new bit 3 next
        // to the stored bits 0 to 2.
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSRCSetting(byteBufferTx, devData);
        super.execute();
    }

}
