/*
 * Lets the host find and connect to the device over IP. mDNS announcements of HTTP services are
 * accepted when their name starts with "andiamo3". Compatibility is confirmed by reading the
 * firmware version from the address in "ip" and matching it against getFWVersion(). create then
 * builds a controller for that address and virtual device id.
 */
package pro.alvetro.directout.device.andiamo3;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3FirmwareChecker;

@Extension
public class Andiamo3IpDeviceControllerExtension extends Andiamo3DeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension{
    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        // Any exception, such as a failed firmware read, is logged and reported as incompatible. A
        // null firmware string makes matcher throw, so false is returned before the version is
        // stored.
        try {
            String ip = (String) properties.get("ip");
            Andiamo3FirmwareChecker andiamo3FirmwareChecker = new Andiamo3FirmwareChecker(ip);
            String firmware = andiamo3FirmwareChecker.getFirmware(5);
            LogManager.getLogger().info("FW Version: " + firmware);
            Matcher matcher = getFWVersion().matcher(firmware);
            // The version read from the device is written back into the caller's map, even when it
            // does not match the pattern.
            properties.put("read_fw_version", firmware);
            // matches() requires the whole firmware string to fit the pattern, not just a prefix.
            return matcher.matches();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {

        String ip = (String) properties.get("ip");
        // The id must be stored as a Long; an Integer value would throw ClassCastException.
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        return new Andiamo3Controller(ip, virtualDeviceId);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "ip";
    }

    @Override
    public String getmDNSType() {
        return "_http._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        // The name check is case-sensitive, so only names beginning with lowercase "andiamo3" are
        // accepted.
        return payload.containsKey("name") && payload.get("name").startsWith("andiamo3");
    }
}
