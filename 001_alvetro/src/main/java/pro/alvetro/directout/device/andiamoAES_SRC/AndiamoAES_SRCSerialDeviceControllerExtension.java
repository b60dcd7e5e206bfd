/*
 * Creates the serial controller for this device, wiring it to the caller's state guard and
 * communication strategy. It also supplies the identifier property name and the type and device ID
 * bytes the serial extension interface asks for.
 */
package pro.alvetro.directout.device.andiamoAES_SRC;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class AndiamoAES_SRCSerialDeviceControllerExtension extends AndiamoAES_SRCDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {

    @Override
    public Controller create(HashMap<String, Object> properties) {
        // Expects the map to carry a ControllerStateGuard under "context" and a Long under
        // "virtualDeviceId". The controller also takes its communication strategy from that same
        // context.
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
        // The type and device ID bytes are fixed constants for this device type.
        return 0x0F;
    }

    @Override
    public byte getDeviceID() {
        return 0x13;
    }
}
