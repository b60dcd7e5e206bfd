/*
 * Stores the value as devData.cPhonesSource and encodes it with SetPhonesSource into byteBufferTx
 * before the inherited checked execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetPhonesSourceCommand extends Ma2chBoxCommand {
    private final Integer value;

    public SetPhonesSourceCommand(final Ma2chBoxController ma2chBoxController, final Integer value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        int cPhonesSource = value;
        // Narrowing keeps the low 8 bits, so 255 is stored as byte -1 and 256 as 0.
        devData.cPhonesSource = (byte) cPhonesSource;
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetPhonesSource(byteBufferTx, devData);
        super.execute();
    }
}
