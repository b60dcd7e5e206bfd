/*
 * Writes a new low temperature limit into the shared device data, lets SetTempLow encode it into
 * the transmit buffer, keeps the returned int in sizeTx, then runs the base execute.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetTempLowCommand extends AndiamoCommand {

    private final Integer value;

    public SetTempLowCommand(AndiamoController andiamoController, Integer value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // byteValue keeps only the low eight bits, so 300 becomes 44; a null value throws here
        // before anything is encoded.
        devData.cTempLow = value.byteValue();
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper()
                .SetTempLow(byteBufferTx, devData);
        super.execute();
    }
}
