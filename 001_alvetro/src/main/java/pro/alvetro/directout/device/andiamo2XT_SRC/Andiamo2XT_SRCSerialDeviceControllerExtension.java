/*
 * Builds the serial controller for this device. It reads the context and the virtual device id
 * from the properties map, creates an AndiamoController, and gives it the communication strategy
 * held by the context. It also supplies the type and device ids and the property name used to
 * identify the unit.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class Andiamo2XT_SRCSerialDeviceControllerExtension extends Andiamo2XT_SRCDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {

    @Override
    public Controller create(HashMap<String, Object> properties) {
        ControllerStateGuard context = (ControllerStateGuard)properties.get("context");
        Long virtualDeviceId = (Long)properties.get("virtualDeviceId");

        AndiamoController andiamoController = new AndiamoController(context, virtualDeviceId);
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        // The controller uses the same strategy object the context holds, not a new one.
        andiamoController.setCommunicationStrategy(communicationStrategy);
        return andiamoController;
    }

    @Override
    public String getIdentifierPropertyName() {
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        return (byte)15;
    }

    @Override
    public byte getDeviceID() {
        return (byte)14;
    }

}
