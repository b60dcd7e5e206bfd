/*
 * Device controller that installs an ExBoxRavResponseParser and reacts to a change of the
 * "sampleRate" property. On that change it maps the Integer code through RavSampleRate.getFromCode
 * and queues a high-priority SampleRateChangeCommand. Other keys get only the base class handling.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import pro.alvetro.directout.device.exbox.controller.http.command.SampleRateChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.enums.RavSampleRate;
import pro.alvetro.domain.data.Property;

public class ExBoxRavController extends ExBoxController {

    public ExBoxRavController(String address, Long virtualDeviceId) {
        super(address, virtualDeviceId);

        // Assigned after super(...) returns, so this parser is the one in place once construction
        // ends.
        this.responseParser = new ExBoxRavResponseParser(this);
    }

    @Override
    public void propertyChanged(Property property) {
        super.propertyChanged(property);
        String propertyName = property.getKey();
        switch (propertyName) {
            case "sampleRate" -> {
                // The value must be an Integer, or the cast throws ClassCastException and no
                // command is queued.
                Integer sampleRate = (Integer) property.getValue();
                SampleRateChangeCommand sampleRateChangeCommand =
                        new SampleRateChangeCommand(this, RavSampleRate.getFromCode(sampleRate));
                getCommandInvoker().addHighPriorityCommand(this, sampleRateChangeCommand);
            }
            default -> {
            }
        }
    }
}
