/*
 * Parses a device's top-level license object. demo and demo_expired go to device status
 * Properties, system goes to an integer Property, and loudness goes to a Value, each written
 * through EventTimeoutBuffer. initObjects looks up those ids, then creates seven plugin
 * sub-parsers with the same devData and device id. It registers each with addParser under the key
 * name used in the payload. Fields for those keys, and any other unmatched key, fall to the
 * default case of parse.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Example payload:
 * <pre>{@code
 *      "demo":false, "demo_expired":false, "system":5, "loudness":true, "bridge":{"running":false,"demo":false,"valid":true,"active":true,"demo_expired":false},
 *      "automator":{},
 *      "ember":{},
 *      "home":{"running":false,"valid":true,"active":true},
 *      "osc":{},
 *      "snmp":{"running":false,"demo_expired":false,"valid":false,"active":false},
 *      "plugin_flex":[[0,true],[1,true],[2,false]],
 *      "automix":false,
 *      "mix_sum":[[0,true],[1,true],[2,false]]
 *
 * }</pre>
 */
public class LicensesResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String BRIDGE = "bridge";
    public static final String EMBER = "ember";
    public static final String OSC = "osc";
    private static final String SYSTEM = "system";
    public static final String LOUDNESS = "loudness";
    public static final String AUTOMATOR = "automator";
    public static final String SNMP = "snmp";
    public static final String HOME = "home";
    public static final String NMOS = "nmos";
    public static final String DSP_DEMO_MODE = "demo";
    public static final String DSP_DEMO_EXPIRED = "demo_expired";

    /**
     * demoModeId and demoExpiredId are boxed, so a missing status key just leaves them null.
     * systemLicenseId is a primitive, so a missing systemLicense key throws while initObjects
     * unboxes it.
     */
    private Long demoModeId;
    private Long demoExpiredId;
    private long systemLicenseId;
    private Long loudnessLicense;

    public LicensesResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The demo and system ids come from the device's status property map, while the loudness
        // id comes from the values-id map. Both maps must therefore hold these keys when this
        // runs.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> loudness = valuesIdMap.get("license_loudness");
        // Only the first license_loudness entry is read, and its _valid key gives the Value id.
        loudnessLicense = loudness.get(0).get("_valid");

        demoModeId = statusPropertyMap.get("demoMode");
        demoExpiredId = statusPropertyMap.get("demoExpired");
        systemLicenseId = statusPropertyMap.get("systemLicense");

        // The constant names match the nested object names in the payload, such as bridge and home
        // in the example above.
        addParser(BRIDGE, new BridgeResponseParser(devData, virtualDeviceId));
        addParser(EMBER, new EmberResponseParser(devData, virtualDeviceId));
        addParser(OSC, new OscResponseParser(devData, virtualDeviceId));
        addParser(AUTOMATOR, new AutomatorResponseParser(devData, virtualDeviceId));
        addParser(SNMP, new SnmpResponseParser(devData, virtualDeviceId));
        addParser(HOME, new HomeResponseParser(devData, virtualDeviceId));
        addParser(NMOS, new NmosResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // Non-object payloads are rejected before any Property or Value is written.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        for (Iterator<String> iterator = payload.fieldNames(); iterator.hasNext(); ) {
            String fieldName = iterator.next();
            JsonNode fieldNameNode = payload.get(fieldName);
            switch (fieldName) {
                // At this level, demo and demo_expired go to device Properties, unlike the same
                // names inside a plugin object, which go to Values.
                case DSP_DEMO_MODE: {
                    boolean isDemoMode = fieldNameNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(demoModeId);
                    property.setValue(isDemoMode);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case DSP_DEMO_EXPIRED: {
                    boolean isDemoExpired = fieldNameNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(demoExpiredId);
                    property.setValue(isDemoExpired);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case SYSTEM:
                    // The code is stored as a number; for example, system:5 in the example payload
                    // is stored as 5.
                    int systemLicenseCode = fieldNameNode.asInt();
                    Property systemLicenseProperty = EventTimeoutBuffer.getProperty(systemLicenseId);
                    systemLicenseProperty.setValue(systemLicenseCode);
                    EventTimeoutBuffer.setPropertyLowPriority(systemLicenseProperty);
                    break;
                case LOUDNESS: {
                    boolean hasLicense = fieldNameNode.asBoolean();
                    // The local Value shadows the id field of the same name, hence
                    // this.loudnessLicense for the id.
                    Value loudnessLicense = EventTimeoutBuffer.getValue(this.loudnessLicense);
                    loudnessLicense.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(loudnessLicense);
                    break;
                }
                // Nested plugin objects and the plugin_flex, mix_sum and automix keys are not
                // handled in this switch.
                default:
                    break;
            }
        }
    }
}
