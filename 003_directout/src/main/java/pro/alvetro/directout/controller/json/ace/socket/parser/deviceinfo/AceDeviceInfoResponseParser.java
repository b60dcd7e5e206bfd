/*
 * Applies a device-info payload to the buffered model of one virtual device. initObjects runs
 * after the superclass setup and resolves property ids by key from the device's status-property
 * map and property map. parse lets the superclass handle the payload first, then walks every field
 * of the JSON object. It writes each known field's text into the matching property, or into the
 * device name, and hands each changed object back to EventTimeoutBuffer at low priority. Unknown
 * fields are ignored. parse relies on the ids that initObjects stored.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.deviceinfo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Builds on the shared device-info parser, which supplies the serialNumberId and fpgaId ids as
 * well as devData and virtualDeviceId used below.
 */
public class AceDeviceInfoResponseParser extends DeviceInfoResponseParser<AceDevData> {

    /**
     * Payload field names matched in parse; the device name arrives under the literal "name" case
     * instead of a constant.
     */
    private static final String VERSION_HWD = "version_hwd";
    private static final String VERSION_AUTOUPDATED = "version_autoupdated";
    private static final String VERSION_FIR_FILTER = "version_firfilter";
    private static final String VERSION_AUTOMATOR = "version_automator";
    private static final String VERSION_RAV_API = "version_rav_api";
    private static final String VERSION_MILAN_API = "version_milan_api";
    private static final String VERSION_HOME = "version_home";
    private static final String SERIAL_NO = "serial_number";
    private static final String VERSION_FPGA = "version_fpga";
    private static final String MODE = "mode";

    /**
     * Property ids filled by initObjects; an id stays null when its key is missing from the
     * device's map.
     */
    private Long hwdVersionId;
    private Long autoupdatedVersionId;
    private Long firFilterVersionId;
    private Long automatorVersionId;
    private Long ravApiVersionId;
    private Long milanApiVersionId;
    private Long homeVersionId;
    /**
     * modeStatusId comes from the status-property map and modeId from the property map, and parse
     * writes the same mode text to both.
     */
    private Long modeStatusId;
    private Long modeId;

    public AceDeviceInfoResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The superclass sets up its own state, including the inherited ids, before the
        // ACE-specific lookups below.
        super.initObjects();

        // The device is fetched from the buffer by id instead of being held as a reference between
        // calls.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // Status keys differ from the payload names: payload "version_hwd" is stored under status
        // key "hwdVersion", and the mode status uses the key "_mode".
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        hwdVersionId = statusPropertyMap.get("hwdVersion");
        autoupdatedVersionId = statusPropertyMap.get("autoupdatedVersion");
        firFilterVersionId = statusPropertyMap.get("firFilterVersion");
        automatorVersionId = statusPropertyMap.get("automatorVersion");
        ravApiVersionId = statusPropertyMap.get("ravApiVersion");
        milanApiVersionId = statusPropertyMap.get("milanApiVersion");
        homeVersionId = statusPropertyMap.get("homeVersion");
        modeStatusId = statusPropertyMap.get("_mode");

        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The settable mode comes from the ordinary property map, not the status map.
        modeId = propertyMap.get("mode");
    }

    @Override
    protected void parse(JsonNode payload) {
        // The superclass parses the same payload first, and this loop then handles the ACE fields,
        // so any field both know is written twice.
        super.parse(payload);

        // For an object node, Jackson's fieldNames yields each key once; for an array or value
        // node the iterator is empty and nothing is written.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case "name":
                    String newName = jsonNode.asText();
                    // The name goes onto the buffered device object itself and not a Property, and
                    // the whole device is then re-queued at low priority.
                    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
                    virtualDevice.setName(newName);
                    EventTimeoutBuffer.setVirtualDeviceLowPriority(virtualDevice);
                    break;

                case SERIAL_NO:
                    // asText renders non-text nodes as text, e.g. the number 123 is stored as
                    // "123".
                    String newValue = jsonNode.asText();
                    Property property = EventTimeoutBuffer.getProperty(serialNumberId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case VERSION_FPGA:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(fpgaId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                // Each version field follows the same three steps: read the text, set it on the
                // property with the matching id, and queue that property at low priority.
                case VERSION_HWD:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(hwdVersionId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case VERSION_AUTOUPDATED:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(autoupdatedVersionId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case VERSION_FIR_FILTER:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(firFilterVersionId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case VERSION_AUTOMATOR:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(automatorVersionId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case VERSION_RAV_API:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(ravApiVersionId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case VERSION_MILAN_API:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(milanApiVersionId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case VERSION_HOME:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(homeVersionId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;

                case MODE:
                    String newMode = jsonNode.asText();
                    // strip trims leading and trailing whitespace, so "  A " is stored as "A" in
                    // both properties.
                    newMode = newMode.strip();
                    // The mode is mirrored into both the status and the settable property
                    property = EventTimeoutBuffer.getProperty(modeStatusId);
                    property.setValue(newMode);
                    EventTimeoutBuffer.setPropertyLowPriority(property);

                    // The second write uses the same stripped text, so the status and the settable
                    // property hold identical values.
                    property = EventTimeoutBuffer.getProperty(modeId);
                    property.setValue(newMode);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
