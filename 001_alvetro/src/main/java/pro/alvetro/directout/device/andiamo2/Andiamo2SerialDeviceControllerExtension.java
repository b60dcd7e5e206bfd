/*
 * Builds the controller for an Andiamo2 virtual device and supplies the identifiers the DirectOut
 * serial layer uses. create reads "context" and "virtualDeviceId" from the properties map,
 * constructs an AndiamoController and then gives it the context's communication strategy. The
 * identifier property name and the type and device ID bytes are fixed values.
 */
package pro.alvetro.directout.device.andiamo2;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

@Extension
public class Andiamo2SerialDeviceControllerExtension extends Andiamo2DeviceExtension
        implements DirectOutSerialDeviceControllerExtensionDONetEnabled
{

    @Override
    public Controller create(HashMap<String, Object> properties)
    {
        ControllerStateGuard context = (ControllerStateGuard) properties.get("context");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        AndiamoController andiamoController = new AndiamoController(context, virtualDeviceId);
        // Context must be present, since it is dereferenced here; the strategy is set after
        // construction, so the controller has none until this line.
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        andiamoController.setCommunicationStrategy(communicationStrategy);
        return andiamoController;
    }

    @Override
    public String getIdentifierPropertyName()
    {
        return "cUniqueID";
    }

    @Override
    public byte getTypeID()
    {
        // Fixed type byte reported to the serial layer, used together with getDeviceID.
        return 0x0F;
    }

    @Override
    public byte getDeviceID()
    {
        return 0x0C;
    }

}
