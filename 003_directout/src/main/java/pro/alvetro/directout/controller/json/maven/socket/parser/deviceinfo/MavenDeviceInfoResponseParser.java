/*
 * Extends the shared device-info parser with the fields that this device type reports. After the
 * base setup, initObjects resolves seven version property ids by key from the device's status
 * property map. parse depends on those ids, so initObjects has to run first. parse lets the base
 * class handle the payload, then walks every top-level field. Each known version key, the serial
 * number and the FPGA version has its text written to the matching property, "name" renames the
 * virtual device, and unknown fields are ignored. Every update goes through the low-priority
 * setters.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.deviceinfo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo.DeviceInfoResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenDeviceInfoResponseParser extends DeviceInfoResponseParser<MavenDevData> {

    private static final String VERSION_HWD = "version_hwd";
    private static final String VERSION_AUTOUPDATED = "version_autoupdated";
    private static final String VERSION_FIR_FILTER = "version_firfilter";
    private static final String VERSION_AUTOMATOR = "version_automator";
    private static final String VERSION_RAV_API = "version_rav_api";
    private static final String VERSION_MILAN_API = "version_milan_api";
    private static final String VERSION_HOME = "version_home";
    private static final String SERIAL_NO = "serial_number";
    private static final String VERSION_FPGA = "version_fpga";

    /**
     * These ids are resolved in initObjects. Map.get leaves any of them null when the status map
     * has no such key.
     */
    private Long hwdVersionId;
    private Long autoupdatedVersionId;
    private Long firFilterVersionId;
    private Long automatorVersionId;
    private Long ravApiVersionId;
    private Long milanApiVersionId;
    private Long homeVersionId;

    public MavenDeviceInfoResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The base setup runs first. serialNumberId and fpgaId, which parse uses, are inherited
        // fields and are not assigned in this class.
        super.initObjects();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        // The keys here are camelCase status property names, unlike the snake_case JSON field
        // names matched in parse. The two are paired only through these field assignments.
        hwdVersionId = statusPropertyMap.get("hwdVersion");
        autoupdatedVersionId = statusPropertyMap.get("autoupdatedVersion");
        firFilterVersionId = statusPropertyMap.get("firFilterVersion");
        automatorVersionId = statusPropertyMap.get("automatorVersion");
        ravApiVersionId = statusPropertyMap.get("ravApiVersion");
        milanApiVersionId = statusPropertyMap.get("milanApiVersion");
        homeVersionId = statusPropertyMap.get("homeVersion");
    }

    @Override
    protected void parse(JsonNode payload) {
        // The base parser sees the payload before this loop, so for any field both handle, the
        // value written here is applied last.
        super.parse(payload);
        // Only top-level field names are visited; nested objects are not searched.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Fields that match no case pass through the switch untouched.
            switch (field) {
                case VERSION_HWD:
                    // newValue and property are declared in this first case and reused by the
                    // later cases, because the whole switch block is one scope. Moving a later
                    // case above this one would leave them undeclared there. asText turns a
                    // numeric field into its decimal text, so numbers are stored as strings too.
                    String newValue = jsonNode.asText();
                    // Each property case follows the same three steps: fetch the property by its
                    // id, set the text, then queue it with low priority.
                    Property property = EventTimeoutBuffer.getProperty(hwdVersionId);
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
                case SERIAL_NO:
                    newValue = jsonNode.asText();
                    // Unlike the ids resolved in initObjects, serialNumberId and fpgaId come from
                    // the base class.
                    property = EventTimeoutBuffer.getProperty(serialNumberId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case VERSION_FPGA:
                    newValue = jsonNode.asText();
                    property = EventTimeoutBuffer.getProperty(fpgaId);
                    property.setValue(newValue);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                // The name is written to the virtual device itself, not to a status property. The
                // device is looked up by this parser's device id each time.
                case "name":
                    String newName = jsonNode.asText();
                    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
                    virtualDevice.setName(newName);
                    EventTimeoutBuffer.setVirtualDeviceLowPriority(virtualDevice);
                    break;
            }
        }
    }
}
