/*
 * Each call to poll builds one interface-value request for the controller and queues it on the
 * controller's command invoker as low-priority work. Any exception raised while building or
 * queuing the request is logged here and not rethrown.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.directout.device.madiSRC.controller.command.RequestInterfaceValueCommand;

public class PollingHelper {

	private final MadiSRCController controller;

	PollingHelper(MadiSRCController controller)
	{
		this.controller = controller;
	}

	void poll()
	{
		try {
			RequestInterfaceValueCommand interfaceValueCommand = new RequestInterfaceValueCommand(controller);
			controller.getCommandInvoker().addLowPriorityCommand(controller, interfaceValueCommand);
		}
		catch (Exception e) {
			Logger logger = LogManager.getLogger(PollingHelper.class);
			logger.error(e.getMessage(), e);
		}
	}

}
