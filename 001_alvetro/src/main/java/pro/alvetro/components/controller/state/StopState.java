/*
 * Tears a controller down by disconnecting it, then removes its guard from the serial service's
 * per-port registry.
 */
package pro.alvetro.components.controller.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;

public class StopState extends State {

    public StopState(ControllerStateGuard context) {
        super(context);
    }

    @Override
    public void doAction() {
        LogManager.getLogger(getClass()).warn("Stop controller..");
        context.getController().disconnect();
        ConcurrentHashMap<String, ConcurrentHashMap<String, ControllerStateGuard>> portUniqueControllerStateGuard =
                SerialService.getInstance().getPortUniqueControllerStateGuard();
        Map<String, ControllerStateGuard> map = portUniqueControllerStateGuard.get(context.getCommunicationStrategy()
                .getPortName());
        // The two-argument remove drops the entry only while the unique id still maps to a guard
        // equal to this one, so a different guard registered under that id stays.
        map.remove(context.getUniqueId(), context);

        // A port entry left empty is removed, so the outer map keeps only ports that still have
        // guards.
        if (map.size() == 0) {
            portUniqueControllerStateGuard.remove(context.getCommunicationStrategy().getPortName());
        }
    }

}
