/*
 * Writes selected property changes to the log through inherited helpers: power supply state, clock
 * source, and lock or sync state for the SC, BNC, SFP and NET connections. Other keys are ignored.
 * Virtual device and routing changes are accepted but do nothing.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import pro.alvetro.components.controller.LoggerController;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;

public class ExBoxLoggerController extends LoggerController {

    @Override
    public void propertyChanged(Property property) {
        String propertyName = property.getKey();
        // Converted to text before the key is checked, so every property passed in, even an
        // unhandled one, needs a non-null value.
        String newValue = property.getValue().toString();

        switch (propertyName) {
            case "PSU1State":
                logPsuStateChanged(newValue, "PSU1");
                break;
            case "PSU2State":
                logPsuStateChanged(newValue, "PSU2");
                break;
            case "clockSource":
                logClockSource(newValue);
                break;
            case "SCLockSync":
                logConnectionSync(newValue, "SC");
                break;
            case "BNCLockSync":
                logConnectionSync(newValue, "BNC");
                break;
            case "SFPLockSync":
                logConnectionSync(newValue, "SFP");
                break;
            // The network sync key is logged under the label "NET", in line with the connection
            // names used for the lock keys.
            case "networkSync":
                logConnectionSync(newValue, "NET");
                break;
        }
    }

    /**
     * Intentionally empty: this logger records only the property changes handled above.
     */
    @Override
    public void virtualDeviceChanged(VirtualDevice virtualDevice) {

    }

    @Override
    public void directOutChanged(DirectOut directOut) {

    }
}
