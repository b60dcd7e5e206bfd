/*
 * Builds the controller for one virtual device from a property map. It also returns fixed
 * identifiers: the name of the property that carries the unique id, and the type and device id
 * bytes.
 */
package pro.alvetro.directout.device.andiamo;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class AndiamoSerialDeviceControllerExtension extends AndiamoDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {

    @Override
    public Controller create(HashMap<String, Object> properties) {
        // The "context" entry must be present, because its communication strategy is read below; a
        // missing entry ends in NullPointerException.
        ControllerStateGuard context = (ControllerStateGuard)properties.get("context");
        Long virtualDeviceId = (Long)properties.get("virtualDeviceId");
        AndiamoController andiamoController = new AndiamoController(context, virtualDeviceId);
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        // The strategy comes from the same context the controller was built with, and is set after
        // construction.
        andiamoController.setCommunicationStrategy(communicationStrategy);
        return andiamoController;
    }

    @Override
    public String getIdentifierPropertyName() {
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        // Fixed codes, returned unchanged.
        return 15;
    }

    @Override
    public byte getDeviceID() {
        return 8;
    }
}
