/*
 * Queues background requests to the device on each poll call: an interface-value request every
 * time, plus a routing request on some polls.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller;

import pro.alvetro.directout.device.ma2chboxxl.controller.command.RequestInterfaceValueCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.RequestRoutingCommand;

public class PollingHelper {

    private final Ma2chBoxController controller;
    /**
     * Counts poll calls. Because it starts at 0, routing is requested on the first poll and then
     * at counts 10, 20 and so on.
     */
    private long counter = 0;

    public PollingHelper(Ma2chBoxController controller) {
        this.controller = controller;
    }

    public void poll() {
        RequestInterfaceValueCommand requestInterfaceValueCommand = new RequestInterfaceValueCommand(controller);
        // Both requests go to the low-priority queue of the controller's command invoker.
        controller.getCommandInvoker().addLowPriorityCommand(controller, requestInterfaceValueCommand);
        // routing is requested only on every tenth poll
        if(counter % 10== 0) {
            RequestRoutingCommand requestRoutingCommand = new RequestRoutingCommand(controller);
            controller.getCommandInvoker().addLowPriorityCommand(controller, requestRoutingCommand);
        }

        counter++;
    }

}
