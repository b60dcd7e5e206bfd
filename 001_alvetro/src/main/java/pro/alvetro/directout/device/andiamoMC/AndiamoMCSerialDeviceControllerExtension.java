/*
 * Builds the serial controller for an Andiamo.MC unit. It reuses the inherited device description
 * and supplies the identifier property name and the fixed type and device ID bytes returned by
 * getTypeID and getDeviceID.
 */
package pro.alvetro.directout.device.andiamoMC;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class AndiamoMCSerialDeviceControllerExtension extends AndiamoMCDeviceExtension implements DirectOutSerialDeviceControllerExtensionDONetEnabled {
    public AndiamoMCSerialDeviceControllerExtension() {
    }

    @Override
    public String getIdentifierPropertyName() {
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        return 15;
    }

    @Override
    public byte getDeviceID() {
        return 11;
    }

    @Override
    public Controller create(HashMap<String, Object> map) {
        // The map must carry a ControllerStateGuard under "context" and a Long under
        // "virtualDeviceId". Without a context, the getCommunicationStrategy call below throws
        // NullPointerException.
        ControllerStateGuard context = (ControllerStateGuard) map.get("context");
        Long virtualDeviceId = (Long)map.get("virtualDeviceId");
        AndiamoController andiamoController = new AndiamoController(context, virtualDeviceId);
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        // The controller shares the context's communication strategy instead of getting its own.
        andiamoController.setCommunicationStrategy(communicationStrategy);
        return andiamoController;
    }

}
