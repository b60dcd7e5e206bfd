/*
 * Builds controllers for the device. create takes the ControllerStateGuard and virtual device id
 * from the property map, constructs an AndiamoController and gives it the guard's communication
 * strategy before returning it. The other methods return fixed identification values: the property
 * name cUniqueID, a type id byte and a device id byte.
 */
package pro.alvetro.directout.device.andiamo2DA;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class Andiamo2DASerialDeviceControllerExtension extends Andiamo2DADeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {

    @Override
    public Controller create(HashMap<String, Object> properties) {
        // The "context" entry must be present, because a null context throws NullPointerException
        // at getCommunicationStrategy below.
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

    @Override
    public byte getDeviceID() {
        return 0x15;
    }

}
