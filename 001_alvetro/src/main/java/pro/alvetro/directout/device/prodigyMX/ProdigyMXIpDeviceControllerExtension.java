/*
 * Adds discovery and controller creation to the device extension. Devices are found over mDNS
 * under a fixed service type, and every mDNS property set is accepted. isCompatible reads the
 * firmware string from the device at the given ip and requires the whole string to match the
 * inherited version pattern. create builds a controller from the ip and the virtual device id
 * stored in the properties map.
 */
package pro.alvetro.directout.device.prodigyMX;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.controller.json.prodigy.ProdigyFirmwareChecker;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMXConstants;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXController;

@Extension
public class ProdigyMXIpDeviceControllerExtension extends ProdigyMXDeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    private static final String TYPE_mDNS = "_prodigymx._tcp.local";

    public boolean isCompatible(HashMap<String, Object> properties) {
        try {
            // A non-String value causes a ClassCastException, which the catch below turns into
            // false.
            String ip = (String) properties.get("ip");
            ProdigyFirmwareChecker prodigyMXFirmwareChecker = new ProdigyFirmwareChecker(ip);
            String firmware = prodigyMXFirmwareChecker.getFirmware(5);
            LogManager.getLogger().info("FW Version: "+firmware);
            Matcher matcher = getFWVersion().matcher(firmware);
            // The read version is stored in the caller's map before the result is returned, so it
            // is recorded even when the firmware does not match. If getFirmware returns null,
            // matcher throws first, nothing is stored, and the method returns false.
            properties.put("read_fw_version", firmware);
            return matcher.matches();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        String ip = (String) properties.get(getIdentifierPropertyName());
        // The value must be a Long. An Integer here throws ClassCastException, and this method
        // does not catch it.
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        return new ProdigyMXController(ip, virtualDeviceId, new ProdigyMXConstants());
    }

    @Override
    public String getIdentifierPropertyName() {
        return "ip";
    }

    @Override
    public String getmDNSType() {
        return TYPE_mDNS;
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> properties) {
        // Every mDNS property set is accepted. The firmware check happens only in isCompatible.
        return true;
    }

}
