/*
 * Records the routing request time on the controller and encodes a routing request from devData
 * into byteBufferTx. It then runs the inherited check-and-response execute.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class RequestRoutingCommand extends Ma2chBoxCommandWithCheckAndResponse {
    private Ma2chBoxController ma2chBoxController;

    public RequestRoutingCommand(final Ma2chBoxController ma2chBoxController) {
        super(ma2chBoxController);
        this.ma2chBoxController = ma2chBoxController;
    }

    @Override
    public void execute() throws Exception {
        ma2chBoxController.setRoutingRequestTime();
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().RequestRouting(byteBufferTx, devData);
        super.execute();
    }

    @Override
    public boolean equals(final Object o) {
        // Any two instances are equal and hash alike, so collections that rely on equals treat
        // every routing request as the same item.
        return o instanceof RequestRoutingCommand;
    }

    @Override
    public int hashCode() {
        return RequestRoutingCommand.class.hashCode();
    }
}
