/*
 * Copies the first 198 list entries as bytes into devData.cRouting and encodes the full routing
 * table with SetCompleteRouting. It then runs the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import java.util.List;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetCompleteRoutingCommand extends Ma2chBoxCommand {
    private final List<Integer> value;

    public SetCompleteRoutingCommand(final Ma2chBoxController ma2chBoxController, final List<Integer> value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // The list must hold at least 198 non-null entries, or get or byteValue throws before
        // devData changes. Extra entries are ignored, and each value keeps only its low 8 bits.
        byte[] bytes = new byte[198];
        for (int i = 0; i < 198; i++) {
            bytes[i] = value.get(i).byteValue();
        }
        System.arraycopy(bytes, 0, devData.cRouting, 0, 198);

        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetCompleteRouting(byteBufferTx, devData);
        super.execute();
    }
}
