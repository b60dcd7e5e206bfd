/*
 * Device controller that installs an ExBoxMDResponseParser and reacts to a change of the "fs"
 * property. On that change it queues a high-priority SrChangeCommand built from the property's
 * Integer code. Every other key gets only the base class handling.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.device.exbox.controller.http.command.SrChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.data.Property;

public class ExBoxMDController extends ExBoxController {

    public ExBoxMDController(String address, Long virtualDeviceId) {
        super(address, virtualDeviceId);

        // Assigned after super(...) returns, so this parser is the one in place once construction
        // ends.
        this.responseParser = new ExBoxMDResponseParser(this);
    }


    @Override
    public void propertyChanged(Property property) {
        super.propertyChanged(property);
        String propertyName = property.getKey();
        switch (propertyName) {
            case "fs" -> {
                // The value must be an Integer, or the cast throws ClassCastException before
                // anything is queued.
                Integer fs = (Integer) property.getValue();
                Command srChangeCommand = new SrChangeCommand(this, Sr.getFromCode(fs));
                getCommandInvoker().addHighPriorityCommand(this, srChangeCommand);
            }
            default -> {
            }
        }
    }
}
