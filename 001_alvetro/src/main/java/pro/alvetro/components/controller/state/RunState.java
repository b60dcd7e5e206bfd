/*
 * Final step of the controller start sequence: takes the Controller already stored in the shared
 * guard and starts it, logging any failure instead of rethrowing it.
 */
package pro.alvetro.components.controller.state;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;

public class RunState extends State {

    RunState(ControllerStateGuard context) {
        super(context);
    }

    @Override
    public void doAction() {
        run();
    }

    private void run() {
        Controller controller = context.getController();

        try {
            controller.start();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // This line is logged even when start threw above.
        LogManager.getLogger(getClass()).warn("Controller is running..");
    }
}
