/*
 * Stores a temperature threshold in devData.cTempHigh and sends the message built by SetTempHigh.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetTempHighCommand extends AndiamoCommand {

    private final Integer value;

    public SetTempHighCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        int val = value;
        // The narrowing cast keeps the low 8 bits, e.g. 200 becomes -56, and a null value throws
        // when unboxed.
        devData.cTempHigh = (byte) val;
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetTempHigh(byteBufferTx, devData);
        super.execute();
    }

}
