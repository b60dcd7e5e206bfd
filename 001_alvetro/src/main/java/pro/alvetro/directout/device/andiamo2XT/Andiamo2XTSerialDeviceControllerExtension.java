/*
 * Builds the controller that talks to a 2.XT unit over the serial link, reusing the 2.XT device
 * description it extends. create wires an AndiamoController to the communication strategy held by
 * the caller's context.
 */
package pro.alvetro.directout.device.andiamo2XT;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class Andiamo2XTSerialDeviceControllerExtension extends Andiamo2XTDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {


    @Override
    public Controller create(HashMap<String, Object> properties) {
        // properties must hold "context" as a ControllerStateGuard and "virtualDeviceId" as a
        // Long. A missing context makes the getCommunicationStrategy call throw a
        // NullPointerException.
        ControllerStateGuard context = (ControllerStateGuard) properties.get("context");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");

        AndiamoController andiamoController = new AndiamoController(context, virtualDeviceId);

        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        andiamoController.setCommunicationStrategy(communicationStrategy);
        return andiamoController;
    }

    @Override
    public String getIdentifierPropertyName() {
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        return 0x0F;
    }

    public byte getDeviceID() {
        return 0x0D;
    }
}
