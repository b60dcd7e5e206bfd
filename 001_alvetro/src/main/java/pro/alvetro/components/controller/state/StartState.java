/*
 * Builds a controller for the guard's virtual device through the serial-device extension and
 * stores it in the guard, then moves the guard to RunState and runs that state at once.
 */
package pro.alvetro.components.controller.state;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;

public class StartState extends State {
    public StartState(ControllerStateGuard context) {
        super(context);
    }

    @Override
    public void doAction() {
        try {
            start();
            // If creation throws, control jumps to the catch before this line, so the guard keeps
            // its current state; failures from the run step land in the same catch.
            context.setState(new RunState(context));
            context.getState().doAction();
        } catch (Exception e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    private void start() {
        LogManager.getLogger(getClass()).warn("Start controller..");

        Long virtualDeviceId = context.getVirtualDeviceId();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("context", context);
        properties.put("virtualDeviceId", virtualDeviceId);

        Controller controller = context.getSerialDeviceControllerExtension()
                .create(properties);
        context.setController(controller);
    }    
}
