/*
 * Builds the serial controller for Andiamo.AES. It reports the identifier property name and the
 * type and device ID bytes, and create connects a new AndiamoController to the caller's state
 * guard and that guard's communication strategy.
 */
package pro.alvetro.directout.device.andiamoAES;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class AndiamoAESSerialDeviceControllerExtension extends AndiamoAESDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {

    public String getIdentifierPropertyName() {
        return "cUniqueID";
    }

    public byte getTypeID(){
        return 0x0f;
    }

    public byte getDeviceID(){
        return 0x12;
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {

        // Expects a ControllerStateGuard under context and a Long under virtualDeviceId. A missing
        // context makes the getCommunicationStrategy call below throw NullPointerException.
        ControllerStateGuard context = (ControllerStateGuard)properties.get("context");
        Long virtualDeviceId        = (Long)properties.get("virtualDeviceId");
        AndiamoController andiamoController   = new AndiamoController(context, virtualDeviceId);
        CommunicationStrategy communicationStrategy    = context.getCommunicationStrategy();

        // The strategy is set after construction, so the controller is returned already using the
        // guard's strategy.
        andiamoController.setCommunicationStrategy(communicationStrategy);
        return andiamoController;
    }
}
