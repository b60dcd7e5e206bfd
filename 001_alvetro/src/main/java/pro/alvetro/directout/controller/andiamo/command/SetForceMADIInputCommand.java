/*
 * Puts an integer setting at bit position 4 of devData.dwAnalogLevel and sends the analog-level
 * message.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetForceMADIInputCommand extends AndiamoCommand {

    private final Integer value;

    public SetForceMADIInputCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // The Integer is unboxed here, so a null value throws NullPointerException before devData
        // changes.
        devData.dwAnalogLevel = Bits.setBit(devData.dwAnalogLevel, 4, value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetAnalogLevel(byteBufferTx, devData);
        super.execute();
    }

}
