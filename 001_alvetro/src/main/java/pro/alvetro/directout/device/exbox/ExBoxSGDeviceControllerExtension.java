/*
 * Creates serial controllers for SG devices and wires each one to the communication strategy held
 * by the ControllerStateGuard passed in properties.
 */
package pro.alvetro.directout.device.exbox;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.directout.api.DirectOutExBoxSGDeviceControllerExtension;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

@Extension
public class ExBoxSGDeviceControllerExtension extends ExBoxSGDeviceExtension implements DirectOutExBoxSGDeviceControllerExtension {

    @Override
    public Controller create(HashMap<String, Object> properties) {
        // The caller supplies the ControllerStateGuard under "context"; without it, reading its
        // communication strategy fails.
        var context = (ControllerStateGuard) properties.get("context");
        var virtualDeviceId = (Long) properties.get("virtualDeviceId");
        var exBoxSGController = new ExBoxSGController(context, virtualDeviceId);
        var communicationStrategy = context.getCommunicationStrategy();
        // The strategy is set after construction, so the controller uses the same strategy
        // instance as the context.
        exBoxSGController.setCommunicationStrategy(communicationStrategy);
        return exBoxSGController;
    }

    @Override
    public String getIdentifierPropertyName() {
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        // getTypeID and getDeviceID return fixed byte identifiers for this model.
        return (byte) 15;
    }

    @Override
    public byte getDeviceID() {
        return (byte) 31;
    }

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        // Accepts any properties without probing the device.
        return true;
    }
}
