/*
 * Turns the third SRC block of an Andiamo device on or off by changing one bit of the stored SRC
 * setting and then sending that whole setting.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetSRC1724Command extends AndiamoCommand {

    private final Boolean value;

    public SetSRC1724Command(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bit 2 of cSRCSetting (SRC3_ON, channels 17-24), the bit the controller reads back as SRC1724.
        devData.cSRCSetting = Bits.setBit(devData.cSRCSetting, 2, value);
        // The whole devData goes to SetSRCSetting, so the byte that is sent also carries the other
        // three SRC bits as they are now stored.
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetSRCSetting(byteBufferTx, devData);
        super.execute();
    }

}
