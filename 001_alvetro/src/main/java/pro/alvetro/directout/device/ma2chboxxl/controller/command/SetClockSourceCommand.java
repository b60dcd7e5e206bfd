/*
 * Splits a two-bit source code across bits 1 and 0 of devData.cClockSettings, the same byte
 * SetClockRangeCommand writes in bits 3 and 2. It encodes the result with SetClock before the
 * inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetClockSourceCommand extends Ma2chBoxCommand {
    private final Integer value;

    public SetClockSourceCommand(final Ma2chBoxController ma2chBoxController, final Integer value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // the source is stored in bits 1 (high) and 0 (low)
        devData.cClockSettings = Bits.setBit(devData.cClockSettings, 1, value.intValue() / 2);
        // For example, value 1 gives 1/2 = 0 for bit 1 and 1%2 = 1 for bit 0. Value 2 gives 1 and
        // 0, and value 3 sets both bits.
        devData.cClockSettings = Bits.setBit(devData.cClockSettings, 0, value.intValue() % 2);
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetClock(byteBufferTx, devData);
        super.execute();
    }
}
