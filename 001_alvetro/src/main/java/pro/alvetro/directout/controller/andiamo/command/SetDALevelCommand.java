/*
 * Splits a level number into bits 3 and 2 of devData.dwAnalogLevel and sends the analog-level
 * message, which SetFanSafeModeCommand and SetForceMADIInputCommand also build.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetDALevelCommand extends AndiamoCommand {

    private final Integer value;

    public SetDALevelCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Values 0 to 3 give one bit each, e.g. 2 gives bit1 = 1 and bit0 = 0. A null value throws
        // NullPointerException on unboxing.
        int bit1 = value / 2;
        int bit0 = value % 2;
        devData.dwAnalogLevel = Bits.setBit(devData.dwAnalogLevel, 3, bit1);
        devData.dwAnalogLevel = Bits.setBit(devData.dwAnalogLevel, 2, bit0);
        // The wrapper's return becomes sizeTx, and it is set before the inherited execute runs.
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetAnalogLevel(byteBufferTx, devData);
        super.execute();
    }

}
