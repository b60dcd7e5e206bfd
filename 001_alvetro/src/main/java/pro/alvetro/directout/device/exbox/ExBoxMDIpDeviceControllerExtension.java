/*
 * Finds and connects ExBox.MD units on the network. isCompatible reads the firmware from the unit
 * at the given IP and tests it against the inherited firmware pattern, and create builds an
 * ExBoxMDController for an IP and a virtual device id. The mDNS methods name the service type to
 * browse and the model values that are accepted.
 */
package pro.alvetro.directout.device.exbox;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxMDController;

@Extension
public class ExBoxMDIpDeviceControllerExtension extends ExBoxMDDeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        String ip = (String) properties.get("ip");

        String firmwareVersion = ExBoxController.getFirmware(ip);

        Pattern fwVersion = getFWVersion();

        Matcher matcher = fwVersion.matcher(firmwareVersion);

        // The read version is stored in properties before the match result is returned, so the
        // caller sees it even for an incompatible unit.
        properties.put("read_fw_version", firmwareVersion);

        return matcher.matches();
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        String ip = (String) properties.get("ip");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        return new ExBoxMDController(ip, virtualDeviceId);
    }

    @Override
    public String getmDNSType() {
        return "_netaudio-arc._udp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        // containsKey is checked first, so a payload without a model entry returns false.
        return payload.containsKey("model") && (payload.get("model").equals("_000000000000001e") || payload.get("model").equals("_0000000000000027")) ;
    }
}
