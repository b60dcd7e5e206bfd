/*
 * Turns one plugin's license object from a device's JSON socket response into five boolean values
 * held in EventTimeoutBuffer. Each subclass's no-argument initObjects picks its own ID map from
 * getValuesIdMap and passes it to initObjects(Map). That call must run before parse so the five ID
 * fields are set. parse then matches each field name against the constants and writes the flag
 * back at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public abstract class AbstractLicenseResponseParser extends ProdigyResponseParser {

    /**
     * Field names expected in the license payload; initObjects(Map) looks most of them up with a
     * leading underscore, so "valid" is found under the "_valid" key.
     */
    public static final String RUNNING = "running";
    public static final String ACTIVE = "active";
    public static final String VALID = "valid";
    public static final String DEMO = "demo";
    public static final String DEMO_EXPIRED = "demo_expired";

    /**
     * Buffer IDs of the five values written by parse; all stay 0 until initObjects(Map) has run.
     */
    private long validValueId;
    private long activeValueId;
    private long runningValueId;
    private long demoValueId;
    private long demoExpiredValueId;

    AbstractLicenseResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }


    @Override
    protected void parse(JsonNode payload) {
        // Only an object payload is accepted; an array or scalar throws before any value is
        // touched.
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Every known field takes the same steps: convert it with asBoolean, fetch the Value
            // by its ID, set it, and push it back at low priority. Jackson's asBoolean gives false
            // for a node it cannot read as a boolean, so {"valid": null} stores false.
            switch (field) {
                case VALID:
                    boolean valid = jsonNode.asBoolean();
                    Value validValue = EventTimeoutBuffer.getValue(validValueId);
                    validValue.setValue(valid);
                    EventTimeoutBuffer.setValueLowPriority(validValue);
                    break;
                case ACTIVE:
                    boolean active = jsonNode.asBoolean();
                    Value activeValue = EventTimeoutBuffer.getValue(activeValueId);
                    activeValue.setValue(active);
                    EventTimeoutBuffer.setValueLowPriority(activeValue);
                    break;
                case RUNNING:
                    boolean running = jsonNode.asBoolean();
                    Value runningValue = EventTimeoutBuffer.getValue(runningValueId);
                    runningValue.setValue(running);
                    EventTimeoutBuffer.setValueLowPriority(runningValue);
                    break;
                case DEMO:
                    boolean demo = jsonNode.asBoolean();
                    Value demoValue = EventTimeoutBuffer.getValue(demoValueId);
                    demoValue.setValue(demo);
                    EventTimeoutBuffer.setValueLowPriority(demoValue);
                    break;
                case DEMO_EXPIRED:
                    boolean demoExpired = jsonNode.asBoolean();
                    Value demoExpiredValue = EventTimeoutBuffer.getValue(demoExpiredValueId);
                    demoExpiredValue.setValue(demoExpired);
                    EventTimeoutBuffer.setValueLowPriority(demoExpiredValue);
                    break;
                // Unknown fields are skipped, so extra keys in the payload leave the values as
                // they are.
                default:
                    break;
            }
        }
    }

    void initObjects(Map<String, Long> map) {
        // Each lookup is unboxed into a long field, so a key missing from the map throws
        // NullPointerException here rather than later in parse.
        this.validValueId = map.get("_" + VALID);
        this.activeValueId = map.get(ACTIVE);
        this.runningValueId = map.get("_" + RUNNING);
        this.demoValueId = map.get("_" + DEMO);
        this.demoExpiredValueId = map.get("_" + DEMO_EXPIRED);
    }
}
