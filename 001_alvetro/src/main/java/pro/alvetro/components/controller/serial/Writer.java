/*
 * Task that SerialController's scheduler runs repeatedly. Each run asks the command invoker to
 * execute pending work for the controller. Any exception is logged and, if the controller has a
 * state guard, moves it into a StopState.
 */
package pro.alvetro.components.controller.serial;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.state.StopState;

public class Writer implements Runnable {

    private SerialController serialController;

    Writer(SerialController serialController) {
        this.serialController = serialController;
    }

    @Override
    public void run() {
        // Catching here keeps the scheduled task alive, since an exception that escaped would
        // cancel all later runs.
        try {
            serialController.getCommandInvoker().execute(serialController);
        } catch (Exception e) {
            LogManager.getLogger(Writer.class).warn(e.getMessage(), e);
            final ControllerStateGuard controllerStateGuard = serialController.getControllerStateGuard();
            if (controllerStateGuard == null) {
                return;
            }
            controllerStateGuard.setState(new StopState(controllerStateGuard));
            controllerStateGuard.getState().doAction();
        }
    }
}
