/*
 * Parses the top-level licenses object of a device response. The loudness field becomes a Value,
 * while demo, demo_expired and system become status Properties of the virtual device; each is
 * written back through EventTimeoutBuffer at low priority. initObjects resolves those IDs and also
 * registers one AbstractLicenseResponseParser subclass per plugin key (bridge, ember, osc,
 * automator, snmp, home) through the inherited addParser. Subclasses extend both steps for their
 * device models and call the base version first.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public abstract class LicensesResponseParser extends ProdigyResponseParser {
    public static final String BRIDGE = "bridge";
    public static final String EMBER = "ember";
    public static final String OSC = "osc";
    private static final String SYSTEM = "system";
    public static final String LOUDNESS = "loudness";
    public static final String AUTOMATOR = "automator";
    public static final String SNMP = "snmp";
    public static final String HOME = "home";

    public static final String DSP_DEMO_MODE = "demo";
    public static final String DSP_DEMO_EXPIRED = "demo_expired";

    /**
     * demoModeId and demoExpiredId are boxed and stay null if the status map lacks the key, while
     * systemLicenseId is a primitive, so its lookup must succeed.
     */
    private Long demoModeId;
    private Long demoExpiredId;
    private long systemLicenseId;
    private Long loudnessLicense;


    public LicensesResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }


    @Override
    protected void initObjects() {
        // The three Property IDs come from the virtual device's status map, unlike loudness, which
        // comes from the values ID map.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        // Uses the first entry of the "license_loudness" list; a missing list throws
        // NullPointerException and an empty one throws IndexOutOfBoundsException.
        loudnessLicense = valuesIdMap.get("license_" + LOUDNESS).get(0).get("_valid");

        demoModeId = statusPropertyMap.get("demoMode");
        demoExpiredId = statusPropertyMap.get("demoExpired");
        // Unboxing into the long field throws NullPointerException if "systemLicense" is absent.
        systemLicenseId = statusPropertyMap.get("systemLicense");

        // Each sub-parser gets the same device data and virtual device ID and is keyed by the
        // payload field name it handles.
        addParser(BRIDGE, new BridgeResponseParser(devData, virtualDeviceId));
        addParser(EMBER, new EmberResponseParser(devData, virtualDeviceId));
        addParser(OSC, new OscResponseParser(devData, virtualDeviceId));
        addParser(AUTOMATOR, new AutomatorResponseParser(devData, virtualDeviceId));
        addParser(SNMP, new SnmpResponseParser(devData, virtualDeviceId));
        addParser(HOME, new HomeResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Plugin keys such as bridge or ember fall to default here; this switch covers only
            // the flat fields.
            switch (field) {
                case LOUDNESS:
                    boolean hasLicense = jsonNode.asBoolean();
                    Value licenseValue = EventTimeoutBuffer.getValue(loudnessLicense);
                    licenseValue.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(licenseValue);
                    break;
                // The demo flags are Properties rather than Values, so they go through getProperty
                // and setPropertyLowPriority.
                case DSP_DEMO_MODE:
                    boolean isDemoMode = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(demoModeId);
                    property.setValue(isDemoMode);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case DSP_DEMO_EXPIRED:
                    boolean isDemoExpired = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(demoExpiredId);
                    property.setValue(isDemoExpired);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case SYSTEM:
                    // system is read as an int code, not a boolean; Jackson's asInt yields 0 for a
                    // node it cannot convert, such as a non-numeric string.
                    int systemLicenseCode = jsonNode.asInt();
                    Property systemLicenseProperty = EventTimeoutBuffer.getProperty(systemLicenseId);
                    systemLicenseProperty.setValue(systemLicenseCode);
                    EventTimeoutBuffer.setPropertyLowPriority(systemLicenseProperty);
                    break;
                default:
                    break;
            }
        }
    }
}
