/*
 * Sets or clears bit 5 of the MADI setting word in the shared device data, then has SetMADISetting
 * encode the word into the transmit buffer, keeping its result in sizeTx, before the base execute
 * runs.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetUbit19TransparencyCommand extends AndiamoCommand {

    private final Boolean value;

    public SetUbit19TransparencyCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bit 5 is 32, equal to UBIT19_ON; the sibling Ubit commands change bits 4 and 6 of this
        // same word.
        devData.dwMADISetting = Bits.setBit(devData.dwMADISetting, 5, value.booleanValue());
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper()
                .SetMADISetting(byteBufferTx, devData);
        super.execute();
    }
}
