/*
 * Base for license parsers whose payload is one JSON object of flags such as valid, active,
 * running, demo and demo_expired. Each recognised flag becomes a boolean written to a Value picked
 * by id. Subclasses pick one entry of getValuesIdMap and pass it to initObjects(Map), which fills
 * the five ids; until then the ids hold 0. parse walks the fields in payload order. Every write
 * fetches the Value from EventTimeoutBuffer, sets it in place and passes it to
 * setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public abstract class AbstractLicenseResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String RUNNING = "running";
    public static final String ACTIVE = "active";
    public static final String VALID = "valid";
    public static final String DEMO = "demo";
    public static final String DEMO_EXPIRED = "demo_expired";

    /**
     * These ids are filled by initObjects(Map) and read by parse; as primitives they start at 0.
     */
    private long validValueId;
    private long activeValueId;
    private long runningValueId;
    private long demoValueId;
    private long demoExpiredValueId;

    AbstractLicenseResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * Copies five ids from the plugin map. Each key read here must be present: a missing key
     * yields null, and unboxing that into a long field throws NullPointerException.
     */
    void initObjects(Map<String, Long> plugin) {
        validValueId = plugin.get("_valid");
        activeValueId = plugin.get("active");
        runningValueId = plugin.get("_running");
        demoValueId = plugin.get("_demo");
        demoExpiredValueId = plugin.get("_demo_expired");
    }

    @Override
    protected void parse(JsonNode payload) {
        // Arrays, scalars and null payloads are rejected before any Value is touched.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Names not matched below fall to the default case, so unknown keys are ignored and an
        // absent key leaves its Value unchanged.
        for (Iterator<String> iterator = payload.fieldNames(); iterator.hasNext(); ) {
            String fieldName = iterator.next();
            JsonNode fieldNameNode = payload.get(fieldName);

            switch (fieldName) {
                case VALID:
                    // Only valid goes through setWithNodeType, so it alone also accepts a numeric
                    // form.
                    setWithNodeType(fieldNameNode, validValueId);
                    break;
                case ACTIVE: {
                    // asBoolean is lenient: a nonzero number or the text true gives true, and
                    // other non-boolean nodes give false.
                    boolean active = fieldNameNode.asBoolean();
                    Value activeValue = EventTimeoutBuffer.getValue(activeValueId);
                    activeValue.setValue(active);
                    EventTimeoutBuffer.setValueLowPriority(activeValue);
                    break;
                }
                case RUNNING: {
                    boolean running = fieldNameNode.asBoolean();
                    Value runningValue = EventTimeoutBuffer.getValue(runningValueId);
                    runningValue.setValue(running);
                    EventTimeoutBuffer.setValueLowPriority(runningValue);
                    break;
                }
                case DEMO: {
                    boolean demo = fieldNameNode.asBoolean();
                    Value demoValue = EventTimeoutBuffer.getValue(demoValueId);
                    demoValue.setValue(demo);
                    EventTimeoutBuffer.setValueLowPriority(demoValue);
                }
                break;
                case DEMO_EXPIRED: {
                    boolean demoExpired = fieldNameNode.asBoolean();
                    Value demoExpiredValue = EventTimeoutBuffer.getValue(demoExpiredValueId);
                    demoExpiredValue.setValue(demoExpired);
                    EventTimeoutBuffer.setValueLowPriority(demoExpiredValue);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Accepts either a number (1 means licensed) or a boolean.
     */
    private void setWithNodeType(JsonNode node, long licenseValueId) {
        JsonNodeType element = node.getNodeType();
        // Starts false, so a string, null, object or array node still writes false rather than
        // leaving the old value in place.
        boolean hasLicense = false;
        switch (element) {
            case NUMBER:
                int license = node.asInt();
                // Only exactly 1 counts: 0 and 2 both give false, while a decimal such as 1.5 is
                // truncated by asInt to 1 and gives true.
                hasLicense = (license == 1);
                break;
            case BOOLEAN:
                hasLicense = node.asBoolean();
                break;
            default:
                break;
        }
        // The value is written on every call, whatever the node type was.
        Value licenseValue = EventTimeoutBuffer.getValue(licenseValueId);
        licenseValue.setValue(hasLicense);
        EventTimeoutBuffer.setValueLowPriority(licenseValue);
    }
}
