/*
 * Stores a new SC source code in devData and builds the SetSCSource message from it before the
 * inherited execute runs.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetSCSourceCommand extends Ma2chBoxCommand {

    private final Integer value;

    public SetSCSourceCommand(Ma2chBoxController ma2chBoxController, Integer value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Unboxing a null value throws NullPointerException, and the byte cast keeps only the low
        // 8 bits, so 260 would be stored as 4.
        int cSCSource = value;
        devData.cSCSource = (byte) cSCSource;
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetSCSource(byteBufferTx, devData);
        super.execute();
    }
}
