/*
 * Copies device-info JSON fields onto the virtual device's properties. initObjects reads each
 * property id from the virtual device's status property map or property map, and parse needs those
 * ids to be set first. parse then visits every field of the payload object, formats each
 * recognised value and sets it on the Property fetched from EventTimeoutBuffer. Each changed
 * property is written back at low priority, and unknown fields are skipped. Subclasses extend
 * parse for fields handled elsewhere, such as NAME.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Parses device info data from Prodigy devices
 */
public abstract class DeviceInfoResponseParser<D extends ASMDevData> extends ASMResponseParser<D> {

	/**
	 * Handled by the Prodigy subclass, not by this class's parse.
	 */
	public static final String NAME = "name";

	private static final String SYSTEM_IMAGE_BUILD = "image_build";
	private static final String FPGA_VERSION = "FPGA_FW_rev";
	private static final String FPGA_BUILD = "FPGA_FW_build";
	private static final String VERSIONS = "version_strings";
	public static final String CORED = "cored_tag";
	public static final String FRONT_PANEL_LOCK ="front_panel_lock";
	public static final String FRONT_PANEL_LOCK_TIMEOUT = "front_panel_lock_timeout";
	public static final String FRONT_PANEL_PIN_SET = "front_panel_pin_set";
	public static final String FRONT_PANEL_AUTO_LOCK = "front_panel_auto_lock";
	public static final String SHUTDOWN_FROM_REMOTE="shutdown_from_remote";
	/**
	 * A key in the status property map, not a JSON field name.
	 */
	public static final String SYSTEM_BUILD = "systemBuild";

	/**
	 * Property ids filled by initObjects; fpgaId and serialNumberId are protected so subclasses
	 * can reuse them.
	 */
	private long systemBuildId;
	protected long fpgaId;
	private long fpgaRevId;
	private long coredVersionId;
	protected long serialNumberId;
	private long frontPanelLockId;
	private long frontPanelLockTimeoutId;
	private long frontPanelPinSetId;
	private long frontPanelAutoLockId;
	private long shutdownFromRemoteId;

	public DeviceInfoResponseParser(D devData, long virtualDeviceId)
	{
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
		// Each Long is unboxed into a long field, so a key missing from either map throws
		// NullPointerException here.
		systemBuildId = statusPropertyMap.get(SYSTEM_BUILD);
		fpgaId = statusPropertyMap.get("fpgaVersion");
		fpgaRevId = statusPropertyMap.get("fpgaRev");
		coredVersionId = statusPropertyMap.get("coredVersion");
		serialNumberId = statusPropertyMap.get("serialNumber");
		frontPanelLockId = statusPropertyMap.get("frontPanelLock");
		frontPanelPinSetId = statusPropertyMap.get("frontPanelPinSet");
		// Auto-lock and lock timeout come from the regular property map; every other id comes from
		// the status map.
		frontPanelAutoLockId = propertyMap.get("frontPanelAutoLock");
		frontPanelLockTimeoutId = propertyMap.get("frontPanelLockTimeout");
		shutdownFromRemoteId = statusPropertyMap.get("shutdownFromRemote");
	}
	
	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object");
		}
		Iterator<String> fieldNames = payload.fieldNames();
		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			switch (field) {
				case CORED: {
					String webVersion = jsonNode.asText();
					Property webProp = EventTimeoutBuffer.getProperty(coredVersionId);
					webProp.setValue(webVersion);
					EventTimeoutBuffer.setPropertyLowPriority(webProp);
					break;
				}
				case SYSTEM_IMAGE_BUILD: {
					// Expects an array of at least two [label, value] pairs and uses each value,
					// so [["v","2.1"],["d","x"]] becomes "2.1 (x)". Missing elements make get
					// return null and throw on the next call.
					JsonNode firstElement = jsonNode.get(0);
					JsonNode secondElement = jsonNode.get(1);
					JsonNode firstElementValue = firstElement.get(1);
					JsonNode secondElementValue = secondElement.get(1);
					String systemBuild = firstElementValue.asText()+" ("+secondElementValue.asText()+")";
					Property systemBuildProp = EventTimeoutBuffer.getProperty(systemBuildId);
					systemBuildProp.setValue(systemBuild);
					EventTimeoutBuffer.setPropertyLowPriority(systemBuildProp);
					break;
				}
				case VERSIONS: {
					// Takes the second item of the sixth entry in version_strings as the serial
					// number.
					String serialNumber = jsonNode.get(5).get(1).asText();
					Property serialNumberProperty = EventTimeoutBuffer.getProperty(serialNumberId);
					serialNumberProperty.setValue(serialNumber);
					EventTimeoutBuffer.setPropertyLowPriority(serialNumberProperty);
					break;
				}
				case FPGA_VERSION: {
					String text = jsonNode.toString();
					// Strips spaces and brackets from the JSON text and splits it on commas, so
					// [[0,3],[1,7]] becomes "0,3,1,7" and then "v3.7". Fewer than four parts
					// leaves the property unchanged.
					String[] split = text.replace(" ", "").replace("[", "").replace("]", "").split(",");
					if (split.length<4) {
						break;
					}
					String fpga = "v"+split[1]+"."+split[3];
					Property fpgaProp = EventTimeoutBuffer.getProperty(fpgaId);
					fpgaProp.setValue(fpga);
					EventTimeoutBuffer.setPropertyLowPriority(fpgaProp);
					break;
				}
				case FPGA_BUILD: {
					String text = jsonNode.toString();
					String[] split = text.replace(" ", "").replace("[", "").replace("]", "").split(",");
					if (split.length<4) {
						break;
					}
					// Uses the same flattening as the version field but joins the parts with no
					// separator, so "0,3,1,7" gives "b37".
					String fpga = "b"+split[1]+split[3];
					Property fpgaProp = EventTimeoutBuffer.getProperty(fpgaRevId);
					fpgaProp.setValue(fpga);
					EventTimeoutBuffer.setPropertyLowPriority(fpgaProp);
					break;
				}
				case FRONT_PANEL_AUTO_LOCK:
				{
					// Jackson's asBoolean and asInt return false and 0 for nodes they cannot
					// convert, so a malformed value still overwrites the property.
					boolean autoLock = jsonNode.asBoolean();
					Property autoLockProperty = EventTimeoutBuffer.getProperty(frontPanelAutoLockId);
					autoLockProperty.setValue(autoLock);
					EventTimeoutBuffer.setPropertyLowPriority(autoLockProperty);
					break;
				}
				case FRONT_PANEL_LOCK:
				{
					boolean lock = jsonNode.asBoolean();
					Property lockProperty = EventTimeoutBuffer.getProperty(frontPanelLockId);
					lockProperty.setValue(lock);
					EventTimeoutBuffer.setPropertyLowPriority(lockProperty);
					break;
				}
				case FRONT_PANEL_LOCK_TIMEOUT:
				{
					int lockTimeout = jsonNode.asInt();
					Property lockTimeoutProperty = EventTimeoutBuffer.getProperty(frontPanelLockTimeoutId);
					lockTimeoutProperty.setValue(lockTimeout);
					EventTimeoutBuffer.setPropertyLowPriority(lockTimeoutProperty);
					break;
				}
				case FRONT_PANEL_PIN_SET:
				{
					boolean pinSet = jsonNode.asBoolean();
					Property pinSetProperty = EventTimeoutBuffer.getProperty(frontPanelPinSetId);
					pinSetProperty.setValue(pinSet);
					EventTimeoutBuffer.setPropertyLowPriority(pinSetProperty);
					break;
				}
				case SHUTDOWN_FROM_REMOTE:
				{
					boolean shutdownEnabled = jsonNode.asBoolean();
					Property shutdownFromRemoteProperty = EventTimeoutBuffer.getProperty(shutdownFromRemoteId);
					shutdownFromRemoteProperty.setValue(shutdownEnabled);
					EventTimeoutBuffer.setPropertyLowPriority(shutdownFromRemoteProperty);
					break;
				}
				default:
					break;
			}
		}
	}


}
