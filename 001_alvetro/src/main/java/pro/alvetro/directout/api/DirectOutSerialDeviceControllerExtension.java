/*
 * Serial DirectOut controller contract with two parts. A firmware check matches the reported
 * version against two patterns and records what it read in the property map. A factory builds the
 * enumeration request from the type and device IDs the implementor supplies.
 */
package pro.alvetro.directout.api;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.alvetro.api.device.SerialDeviceControllerExtension;
import pro.alvetro.directout.controller.RequestEnumerationCommand;

/**
 * Common interface for the DirectOut serial Controller devices.
 */

public interface DirectOutSerialDeviceControllerExtension extends SerialDeviceControllerExtension {

    /**
     * Reads "firmware" as a String and matches it whole against both patterns. The warning flag
     * and the raw version go back into properties before returning, so callers see them even when
     * the result is false.
     */
    default boolean isCompatible(HashMap<String, Object> properties) {
        String firmware = (String)properties.get("firmware");

        Pattern fwVersion = getFWVersion();
        Matcher matcher = fwVersion.matcher(firmware);
        Pattern fwVersionWithWarning = getFWVersionWithWarning();
        Matcher warningMatcher = fwVersionWithWarning.matcher(firmware);
        boolean withWarning = warningMatcher.matches();
        properties.put("read_fw_version_warning", withWarning);
        properties.put("read_fw_version", firmware);

        return matcher.matches();
    }

    byte getTypeID();

    byte getDeviceID();

    default RequestEnumerationCommand getRequestEnumerationCommand() {
        // Each call builds a new command holding the current type and device IDs.
        RequestEnumerationCommand enummerationCommand = new RequestEnumerationCommand();
        enummerationCommand.setTypeId(getTypeID());
        enummerationCommand.setDeviceId(getDeviceID());
        return enummerationCommand;
    }
}
