/*
 * Builds the controller that talks to the device over serial. It creates an AndiamoController for
 * a virtual device and gives it the communication strategy of the supplied context. It also
 * reports the fixed type, device and identifier values used for this model.
 */
package pro.alvetro.directout.device.andiamo2AD;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class Andiamo2ADSerialDeviceControllerExtension extends Andiamo2ADDeviceExtension implements
        DirectOutSerialDeviceControllerExtensionDONetEnabled {

    @Override
    public Controller create(HashMap<String, Object> properties) {
        // Both keys are required: context is dereferenced two lines below, so a missing one throws
        // NullPointerException.
        ControllerStateGuard context = (ControllerStateGuard) properties.get("context");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        AndiamoController andiamoController = new AndiamoController(context, virtualDeviceId);
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        // The controller uses the same communication strategy object as its context.
        andiamoController.setCommunicationStrategy(communicationStrategy);
        return andiamoController;
    }

    @Override
    public String getIdentifierPropertyName() {
        // Name of the property that holds the device's unique identifier.
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        return 15;
    }

    @Override
    public byte getDeviceID() {
        return 20;
    }
}
