/*
 * Creates the serial controller for a MADI.BRIDGE virtual device and supplies the identifiers the
 * host uses to find the device: type ID 127, device ID 101 and the cUniqueID property.
 * getRequestEnumerationCommand builds the enumeration request stamped with those two IDs.
 */
package pro.alvetro.directout.device.madiBridge;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.directout.api.DirectOutMadiBridgeDeviceControllerExtension;
import pro.alvetro.directout.controller.RequestEnumerationCommand;
import pro.alvetro.directout.device.madiBridge.controller.MadiBridgeController;
import pro.alvetro.directout.device.madiBridge.controller.command.MadiBridgeRequestEnumerationCommand;

@Extension
public class MadiBridgeSerialDeviceControllerExtension extends MadiBridgeDeviceExtension implements DirectOutMadiBridgeDeviceControllerExtension  {

    @Override
    public Controller create(HashMap<String, Object> properties){
        // Both keys must hold these types; a missing context fails with NullPointerException
        // inside the controller constructor, which reads its communication strategy.
        ControllerStateGuard context = (ControllerStateGuard) properties.get("context");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");

        MadiBridgeController madiBridgeController = new MadiBridgeController(context, virtualDeviceId);
        CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        madiBridgeController.setCommunicationStrategy( communicationStrategy );
        return madiBridgeController;
    }

    @Override
    public String getIdentifierPropertyName() {
        // Names the status property that the MadiBridgeController constructor fills with the
        // context's unique ID.
        return "cUniqueID";
    }

    @Override
    public byte getTypeID() {
        return 127;
    }

    @Override
    public byte getDeviceID() {
        return 101;
    }

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        // Accepts every device, whatever properties are passed.
        return true;
    }

    public RequestEnumerationCommand getRequestEnumerationCommand(){
        RequestEnumerationCommand enummerationCommand = new MadiBridgeRequestEnumerationCommand();
        enummerationCommand.setTypeId( getTypeID() );
        enummerationCommand.setDeviceId( getDeviceID() );

        return enummerationCommand;
    }
}
