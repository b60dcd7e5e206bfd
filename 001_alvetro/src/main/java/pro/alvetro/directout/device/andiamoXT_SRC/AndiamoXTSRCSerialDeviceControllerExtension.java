/*
 * Builds the serial controller for this device type. create wires a new AndiamoController to the
 * caller's ControllerStateGuard and virtual device id, then gives it the guard's communication
 * strategy before returning it. The other methods return fixed identifiers.
 */
package pro.alvetro.directout.device.andiamoXT_SRC;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class AndiamoXTSRCSerialDeviceControllerExtension extends AndiamoXTSRCDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {
    @Override
    public Controller create(HashMap<String, Object> properties) {
        // Both entries are cast without checks: "context" must be a ControllerStateGuard and
        // "virtualDeviceId" a Long. A missing context fails at getCommunicationStrategy with a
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
        return (byte) 0x0F;
    }

    @Override
    public byte getDeviceID() {
        return (byte) 0x0A;
    }
}
