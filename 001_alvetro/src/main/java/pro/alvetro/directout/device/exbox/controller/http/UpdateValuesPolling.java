/*
 * Runnable that feeds the controller's command invoker with low-priority polling work. Each run
 * queues an UpdateCommand, and every twelfth run also queues InitCommand and InitMatrixCommand.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import pro.alvetro.directout.device.exbox.controller.http.command.InitCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.InitMatrixCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.UpdateCommand;

public class UpdateValuesPolling implements Runnable{

    public final ExBoxController controller;
    private long counter = 0;

    public UpdateValuesPolling(ExBoxController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.getCommandInvoker().addLowPriorityCommand(controller, new UpdateCommand(controller));
        // counter is 0 on the first run, so the init pair goes out on runs 1, 13, 25 and so on.
        if(counter % 12 == 0) {
            controller.getCommandInvoker().addLowPriorityCommand(controller, new InitCommand(controller));
            controller.getCommandInvoker().addLowPriorityCommand(controller, new InitMatrixCommand(controller));
        }
        counter ++;
    }
}
