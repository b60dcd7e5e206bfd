/*
 * Queues one polling round as low-priority commands on the controller's command invoker. An
 * interface-value request is queued on every call. A gains request follows it only when
 * isAndiamoAES() is false.
 */
package pro.alvetro.directout.controller.andiamo;

import pro.alvetro.directout.controller.andiamo.command.RequestGainsCommand;
import pro.alvetro.directout.controller.andiamo.command.RequestInterfaceValueCommand;

public class PollingHelper {

    private final AndiamoController controller;

    public PollingHelper(AndiamoController controller) {
        this.controller = controller;
    }

    public void poll(){
        RequestInterfaceValueCommand command = new RequestInterfaceValueCommand(controller);
        controller.getCommandInvoker().addLowPriorityCommand(controller,command);
        if (!controller.isAndiamoAES()){
            RequestGainsCommand gainsCommand = new RequestGainsCommand(controller);
            controller.getCommandInvoker().addLowPriorityCommand(controller,gainsCommand);
        }
    }

}
