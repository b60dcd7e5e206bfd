/*
 * Builds the serial controller for one virtual device and gives the host what it needs to
 * recognise this hardware: the name of the identifier property and two fixed byte codes.
 */
package pro.alvetro.directout.device.ma2chboxxl;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtension;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

@Extension
public class Ma2chBoxSerialDeviceControllerExtension extends Ma2chBoxDeviceExtension implements DirectOutSerialDeviceControllerExtension {

    @Override
    public Controller create(HashMap<String, Object> properties) {
        // Both properties must be present with these types. A missing context passes the cast as
        // null but fails with NullPointerException when its communication strategy is read below.
        ControllerStateGuard context = (ControllerStateGuard) properties.get("context");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        Ma2chBoxController ma2chBoxController = new Ma2chBoxController(context, virtualDeviceId);
        // The controller reuses the strategy the guard already holds instead of creating its own.
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        ma2chBoxController.setCommunicationStrategy(communicationStrategy);
        return ma2chBoxController;
    }

    @Override
    public String getIdentifierPropertyName() {
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        return (byte)0xb;
    }

    @Override
    public byte getDeviceID() {
        return (byte)0x16;
    }
}
