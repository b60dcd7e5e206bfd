/*
 * Applies device information fields from a JSON object payload to the virtual device's properties.
 * initObjects resolves property ids by key into fields. parse then walks every payload field,
 * converts its value according to the key and writes it back through EventTimeoutBuffer at low
 * priority, so parse depends on initObjects having run first. The name field also updates devData
 * and the virtual device itself. Keys not listed in the switch are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * This parser catches broadcasted device information from Prodigy
 */
public abstract class DeviceInfoResponseParser extends ProdigyResponseParser {

    public static final String NAME = "name";

    private static final String SYSTEM_BUILD = "image_build";
    private static final String FPGA_VERSION = "FPGA_FW_rev";
    private static final String FPGA_BUILD = "FPGA_FW_build";
    private static final String VERSIONS = "version_strings";
    public static final String CORED = "cored_tag";

    public static final String FRONT_PANEL_LOCK = "front_panel_lock";
    public static final String FRONT_PANEL_LOCK_TIMEOUT = "front_panel_lock_timeout";
    public static final String FRONT_PANEL_PIN_SET = "front_panel_pin_set";
    public static final String FRONT_PANEL_AUTO_LOCK = "front_panel_auto_lock";
    public static final String SHUTDOWN_FROM_REMOTE = "shutdown_from_remote";


    /**
     * Property ids filled by initObjects; each update looks the property up again by id in
     * EventTimeoutBuffer.
     */
    private long systemBuildId;
    private long fpgaId;
    private long fpgaRevId;
    private long coredVersionId;

    private long serialNumberId;
    private long frontPanelLockId;
    private long frontPanelLockTimeoutId;
    private long frontPanelPinSetId;
    private long frontPanelAutoLockId;
    private long shutdownFromRemoteId;

    public DeviceInfoResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Most ids come from the status property map; only auto lock and lock timeout come from
        // the regular property map. Unboxing into the long fields throws NullPointerException if
        // any key is missing from its map.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        systemBuildId = statusPropertyMap.get("systemBuild");
        fpgaId = statusPropertyMap.get("fpgaVersion");
        fpgaRevId = statusPropertyMap.get("fpgaRev");
        coredVersionId = statusPropertyMap.get("coredVersion");

        serialNumberId = statusPropertyMap.get("serialNumber");
        frontPanelLockId = statusPropertyMap.get("frontPanelLock");
        frontPanelPinSetId = statusPropertyMap.get("frontPanelPinSet");

        frontPanelAutoLockId = propertyMap.get("frontPanelAutoLock");
        frontPanelLockTimeoutId = propertyMap.get("frontPanelLockTimeout");

        shutdownFromRemoteId = statusPropertyMap.get("shutdownFromRemote");
    }

    @Override
    protected void parse(JsonNode payload) {
        // Only JSON objects are accepted, because fields are read by name.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();

            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case NAME:
                    // this parser gets new device name if it is changed
                    String newName = jsonNode.asText();
                    ((ProdigyDevData) devData).device_info.name = newName;
                    // post event to subscribed listeners that device name has been changed
                    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
                    virtualDevice.setName(newName);
                    EventTimeoutBuffer.setVirtualDeviceLowPriority(virtualDevice);
                    break;
                case CORED: {
                    String webVersion = jsonNode.asText();
                    Property webProp = EventTimeoutBuffer.getProperty(coredVersionId);
                    webProp.setValue(webVersion);
                    EventTimeoutBuffer.setPropertyLowPriority(webProp);
                    break;
                }
                case SYSTEM_BUILD:
                    // Expects an array of pairs and joins the second element of the first two
                    // pairs, so [["a","1.2"],["b","345"]] gives "1.2 (345)". A shorter array makes
                    // get return null and the next call throws NullPointerException.
                    String systemBuild = jsonNode.get(0).get(1).asText() + " (" + jsonNode.get(1).get(1).asText() + ")";
                    Property systemBuildProp = EventTimeoutBuffer.getProperty(systemBuildId);
                    systemBuildProp.setValue(systemBuild);
                    EventTimeoutBuffer.setPropertyLowPriority(systemBuildProp);
                    break;


                case VERSIONS: {
                    // The serial number is the second element of the sixth entry in the version
                    // array.
                    String serialNumber = jsonNode.get(5).get(1).asText();
                    Property serialNumberProperty = EventTimeoutBuffer.getProperty(serialNumberId);
                    serialNumberProperty.setValue(serialNumber);
                    EventTimeoutBuffer.setPropertyLowPriority(serialNumberProperty);
                    break;
                }

                case FPGA_VERSION: {
                    // Flattens the JSON text by removing spaces and brackets and splitting on
                    // commas. For [["maj",3],["min",7]] this gives "maj" (quotes kept), 3, "min",
                    // 7, and the result is "v3.7". With fewer than four tokens the property is
                    // left unchanged.
                    String text = jsonNode.toString();
                    String[] split = text.replace(" ", "").replace("[", "").replace("]", "").split(",");
                    if (split.length < 4) {
                        break;
                    }
                    String fpga = "v" + split[1] + "." + split[3];
                    Property fpgaProp = EventTimeoutBuffer.getProperty(fpgaId);
                    fpgaProp.setValue(fpga);
                    EventTimeoutBuffer.setPropertyLowPriority(fpgaProp);
                    break;
                }

                case FPGA_BUILD: {
                    String text = jsonNode.toString();
                    String[] split = text.replace(" ", "").replace("[", "").replace("]", "").split(",");
                    if (split.length < 4) {
                        break;
                    }

                    // Uses the same flattening but joins tokens 1 and 3 with no separator, so 12
                    // and 5 give "b125".
                    String fpga = "b" + split[1] + split[3];
                    Property fpgaProp = EventTimeoutBuffer.getProperty(fpgaRevId);
                    fpgaProp.setValue(fpga);
                    EventTimeoutBuffer.setPropertyLowPriority(fpgaProp);
                    break;
                }

                // asBoolean and asInt use Jackson's coercion, so a value of an unexpected type
                // becomes false or 0 instead of throwing.
                case FRONT_PANEL_AUTO_LOCK: {
                    boolean autoLock = jsonNode.asBoolean();
                    Property autoLockProperty = EventTimeoutBuffer.getProperty(frontPanelAutoLockId);
                    autoLockProperty.setValue(autoLock);
                    EventTimeoutBuffer.setPropertyLowPriority(autoLockProperty);
                    break;
                }

                case FRONT_PANEL_LOCK: {
                    boolean lock = jsonNode.asBoolean();
                    Property lockProperty = EventTimeoutBuffer.getProperty(frontPanelLockId);
                    lockProperty.setValue(lock);
                    EventTimeoutBuffer.setPropertyLowPriority(lockProperty);
                    break;
                }
                case FRONT_PANEL_LOCK_TIMEOUT: {
                    int lockTimeout = jsonNode.asInt();
                    Property lockTimeoutProperty = EventTimeoutBuffer.getProperty(frontPanelLockTimeoutId);
                    lockTimeoutProperty.setValue(lockTimeout);
                    EventTimeoutBuffer.setPropertyLowPriority(lockTimeoutProperty);
                    break;
                }
                case FRONT_PANEL_PIN_SET: {
                    boolean pinSet = jsonNode.asBoolean();
                    Property pinSetProperty = EventTimeoutBuffer.getProperty(frontPanelPinSetId);
                    pinSetProperty.setValue(pinSet);
                    EventTimeoutBuffer.setPropertyLowPriority(pinSetProperty);
                    break;
                }
                case SHUTDOWN_FROM_REMOTE: {
                    boolean shutdownEnabled = jsonNode.asBoolean();
                    Property shutdownFromRemoteProperty = EventTimeoutBuffer.getProperty(shutdownFromRemoteId);
                    shutdownFromRemoteProperty.setValue(shutdownEnabled);
                    EventTimeoutBuffer.setPropertyLowPriority(shutdownFromRemoteProperty);
                    break;
                }
            }


        }
    }
}
