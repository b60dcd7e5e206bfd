/*
 * Queues a value-request command for the controller at low priority, and logs rather than throws
 * any failure.
 */
package pro.alvetro.directout.device.madiBridge.controller;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.device.madiBridge.controller.command.RequestInterfaceValueCommand;

public class PollingHelper {

    private final MadiBridgeController controller;

    PollingHelper(MadiBridgeController controller) {
        this.controller = controller;
    }

    /**
     * A new RequestInterfaceValueCommand is created on each call, so every poll queues its own
     * request.
     */
    void poll() {
        try {

            RequestInterfaceValueCommand interfaceValueCommand = new RequestInterfaceValueCommand(controller);
            controller.getCommandInvoker().addLowPriorityCommand(controller, interfaceValueCommand);

        } catch (Exception e) {
            LogManager.getLogger(PollingHelper.class).error(e.getMessage(), e);
        }

    }

}
