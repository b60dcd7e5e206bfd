/*
 * Discovers and connects Prodigy.MP units over IP, advertised through mDNS. A found device is
 * accepted only if the firmware read from its IP matches the version pattern of the parent
 * extension; the read version is stored back into the device map. A controller is then built from
 * the map's IP and virtual device id, in easy system mode.
 */
package pro.alvetro.directout.device.prodigyMP;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.controller.json.prodigy.ProdigyFirmwareChecker;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;

@Extension
public class ProdigyMPIpDeviceControllerExtension extends ProdigyMPDeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> newDevice) {
        try {
            // The map must hold the address under "ip", the same key given as the identifier
            // property name.
            String ip = (String) newDevice.get("ip");

            ProdigyFirmwareChecker prodigyFwChecker = new ProdigyFirmwareChecker(ip);
            String fwVersion = prodigyFwChecker.getFirmware(5);
            LogManager.getLogger().info("FW Version: " + fwVersion);

            Matcher matcher = getFWVersion().matcher(fwVersion);
            // The version is stored before matching, so a rejected device still carries the
            // firmware it reported.
            newDevice.put("read_fw_version", fwVersion);
            // matches() requires the whole string to fit the pattern, so extra text around a
            // version makes the check fail.
            return matcher.matches();
        } catch (Exception ex) {
            // Any failure, including a bad cast or an unreachable device, is logged and counted as
            // incompatible.
            LogManager.getLogger().error(ex.getMessage(), ex);
            return false;
        }
    }

    @Override
    public Controller create(HashMap<String, Object> newDevice) {
        String ip = (String) newDevice.get("ip");
        // The id must be stored as a Long; any other type makes the cast throw.
        Long virtualDeviceId = (Long) newDevice.get("virtualDeviceId");
        return new ProdigyMPController(ip, virtualDeviceId, new ProdigyMPConstants(), ProdigyMPData.SystemMode.EASY);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "ip";
    }

    @Override
    public String getmDNSType() {
        return "_prodigymp._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        // Every payload of this mDNS service type is accepted; the firmware check in isCompatible
        // does the real filtering.
        return true;
    }
}
