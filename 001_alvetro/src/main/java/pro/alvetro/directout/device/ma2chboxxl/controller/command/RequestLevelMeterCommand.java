/*
 * Encodes a level-meter request from devData into byteBufferTx through the library wrapper, then
 * hands off to the inherited check-and-response execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class RequestLevelMeterCommand extends Ma2chBoxCommandWithCheckAndResponse {
    public RequestLevelMeterCommand(final Ma2chBoxController ma2chBoxController) {
        super(ma2chBoxController);
    }

    @Override
    public void execute() throws Exception {
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().RequestLevelmeter(byteBufferTx, devData);
        super.execute();
    }

    @Override
    public boolean equals(final Object o) {
        // All instances compare equal and share the class hash code, so a HashSet keeps at most
        // one level-meter request.
        return o instanceof RequestLevelMeterCommand;
    }

    @Override
    public int hashCode() {
        return RequestLevelMeterCommand.class.hashCode();
    }
}
