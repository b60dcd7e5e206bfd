/*
 * Builds the controller for an Andiamo.XT virtual device. create pulls the state guard and device
 * ID out of the attribute map, makes an AndiamoController, and gives it the guard's communication
 * strategy. The other methods return fixed identifiers for this device model.
 */
package pro.alvetro.directout.device.andiamoXT;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class AndiamoXTSerialDeviceControllerExtension extends AndiamoXTDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {

    @Override
    public Controller create(HashMap<String, Object> attributes) {
        // A missing "context" entry leaves this null, which fails with a NullPointerException at
        // getCommunicationStrategy below.
        ControllerStateGuard context = (ControllerStateGuard) attributes.get("context");
        Long deviceID = (Long) attributes.get("virtualDeviceId");
        AndiamoController controller = new AndiamoController(context, deviceID);
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        controller.setCommunicationStrategy(communicationStrategy);
        return controller;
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
        return 0x09;
    }
}
