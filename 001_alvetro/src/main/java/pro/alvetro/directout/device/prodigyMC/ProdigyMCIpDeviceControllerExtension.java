/*
 * Recognizes a Prodigy MC reachable over IP, either by its mDNS service type or by probing its
 * firmware, and builds the controller for it. isCompatible reads the firmware through the "ip"
 * property and accepts the device only if the whole version string matches the getFWVersion
 * pattern. create reads the same "ip" key plus a Long "virtualDeviceId" from the properties map.
 */
package pro.alvetro.directout.device.prodigyMC;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.controller.json.prodigy.ProdigyFirmwareChecker;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMCConstants;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCController;

/**
 * Provide the Prodigy MC controller for IP device.
 */
@Extension
public class ProdigyMCIpDeviceControllerExtension extends ProdigyMCDeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

	@Override
	public boolean isCompatible(HashMap<String, Object> properties) {
		try {
			String ip = (String) properties.get("ip");
			ProdigyFirmwareChecker prodigyMCFirmwareChecker = new ProdigyFirmwareChecker(ip);
			String firmware = prodigyMCFirmwareChecker.getFirmware(5);
			LogManager.getLogger().info("FW Version: " + firmware);
			// Written into the caller's map before the pattern check, so the read version is kept
			// even when the device is rejected.
			properties.put("read_fw_version", firmware);
			Matcher matcher = getFWVersion().matcher(firmware);
			return matcher.matches();
		} catch (Exception e) {
			// Any exception from the casts, the firmware read or the match is logged here and the
			// method answers false.
			LogManager.getLogger().error(e.getMessage(), e);
		}
		return false;
	}

	@Override
	public Controller create(HashMap<String, Object> properties) {
		String ip = (String) properties.get("ip");
		Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
		return new ProdigyMCController(ip, virtualDeviceId, new ProdigyMCConstants());
	}

	@Override
	public String getIdentifierPropertyName() {
		return "ip";
	}

	@Override
	public String getmDNSType() {
		return "_prodigymc._tcp.local";
	}

	@Override
	public boolean ismDNSCompatible(HashMap<String, String> payload) {
		// every discovered device is accepted
		return true;
	}
}
