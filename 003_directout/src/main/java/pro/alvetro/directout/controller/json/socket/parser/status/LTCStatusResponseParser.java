/*
 * Turns the LTC reader's status object into LTC properties on the virtual device. valid,
 * drop_frame, format and stable are each written straight to their own property. sync and lock
 * have no property of their own; they are held in fields and merged into one ltcSync value after
 * the field loop.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Parser class to parse ASM Json with LTC values
 *     object
 *         [value]*
 *     value
 *         "sync"
 *         "lock"
 *         "valid"
 *         "drop_frame"
 *         "format"
 *         "stable"
 *
 */
public class LTCStatusResponseParser extends ASMResponseParser<ASMDevData> {
    private static final String SYNC = "sync";
    private static final String LOCK = "lock";
    private static final String VALID = "valid";
    private static final String DROP_FRAME = "drop_frame";
    private static final String FORMAT = "format";
    private static final String STABLE = "stable";
    /**
     * Property ids resolved once in initObjects; every map value is unboxed into long, so each key
     * must exist in the status property map.
     */
    private long ltcValid;
    private long ltcDropFrame;
    private long ltcFormat;
    private long ltcSync;
    private long ltcStable;
    /**
     * These flags keep their values between parse calls, so a message that carries only "lock" is
     * combined with the sync state from an earlier message.
     */
    private boolean storedLock;
    private boolean storedSync;

    public LTCStatusResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        ltcValid = propertyMap.get("ltcValid");
        ltcDropFrame = propertyMap.get("ltcDropFrame");
        ltcFormat = propertyMap.get("ltcFormat");
        ltcSync = propertyMap.get("ltcSync");
        ltcStable = propertyMap.get("ltcStable");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        // Marks that sync or lock arrived in this payload, so the combined property is rewritten
        // once after the loop instead of once per flag.
        boolean syncChange = false;
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case SYNC:
                    storedSync = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                case LOCK:
                    storedLock = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                case VALID: {
                    // valid is sent as a number and only 1 counts as true, so 2 gives false.
                    boolean val = jsonNode.asInt() == 1;
                    Property property = EventTimeoutBuffer.getProperty(ltcValid);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case DROP_FRAME: {
                    boolean dropFrame = jsonNode.asInt() == 1;
                    Property property = EventTimeoutBuffer.getProperty(ltcDropFrame);
                    property.setValue(dropFrame);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case FORMAT: {
                    int format = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(ltcFormat);
                    property.setValue(format);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case STABLE: {
                    // stable is read with asBoolean, unlike valid and drop_frame, which compare an
                    // integer with 1.
                    boolean stable = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(ltcStable);
                    property.setValue(stable);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
            }
        }
        // Skipped when the payload had neither sync nor lock, leaving ltcSync untouched.
        if (syncChange) {
            // Combined state: 0 = none, 1 = locked, 3 = synced
            int syncConv = 0;
            if (storedLock) {
                syncConv = 1;
            }
            // Checked after lock, so sync wins: lock=true with sync=false gives 1, while sync=true
            // gives 3 whatever lock is.
            if (storedSync) {
                syncConv = 3;
            }
            Property property = EventTimeoutBuffer.getProperty(ltcSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
