/*
 * Creates this device's serial controller from a properties map. It reads the ControllerStateGuard
 * under "context" and the Long under "virtualDeviceId", builds a MadiSRCController and gives it
 * the context's communication strategy. The other methods supply the identifier property name and
 * the type and device ID bytes.
 */
package pro.alvetro.directout.device.madiSRC;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtension;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCController;

@Extension
public class MadiSRCSerialDeviceControllerExtension extends MadiSRCDeviceExtension implements DirectOutSerialDeviceControllerExtension {

    @Override
    public Controller create(HashMap<String, Object> properties){
        ControllerStateGuard context = (ControllerStateGuard) properties.get("context");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        MadiSRCController madiSRCController = new MadiSRCController(context, virtualDeviceId);
        // A missing "context" entry makes this call throw a NullPointerException.
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        madiSRCController.setCommunicationStrategy(communicationStrategy);
        return madiSRCController;
    }

    @Override
    public String getIdentifierPropertyName(){
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        return 0x0A;
    }

    @Override
    public byte getDeviceID() {
        return 0x02;
    }
}
