/*
 * Detects RAV devices and creates HTTP controllers for them. A device is detected either by
 * reading its firmware over IP and checking it against a pattern, or by matching the name in an
 * mDNS service announcement.
 */
package pro.alvetro.directout.device.exbox;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxRavController;

@Extension
public class ExBoxRAVIpDeviceControllerExtension extends ExBoxRAVDeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        // The firmware is read over HTTP and checked against the inherited pattern. The read
        // version is written back into properties under "read_fw_version" whether or not it
        // matches, so the caller keeps it.
        var ip = (String) properties.get("ip");
        var firmwareVersion = ExBoxController.getFirmware(ip);
        var fwVersion = getFWVersion();
        var matcher = fwVersion.matcher(firmwareVersion);
        properties.put("read_fw_version", firmwareVersion);
        return matcher.matches();
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        var ip = (String) properties.get("ip");
        // The caller must store virtualDeviceId as a Long, or the cast fails.
        var virtualDeviceId = (Long) properties.get("virtualDeviceId");
        return new ExBoxRavController(ip, virtualDeviceId);
    }

    @Override
    public String getmDNSType() {
        return "_http._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        // Compatibility is decided only from the announced name prefix; the && skips startsWith
        // when the payload has no "name" key.
        return payload.containsKey("name") && payload.get("name").startsWith("DirectOut EXBOX-RAV");
    }
}
