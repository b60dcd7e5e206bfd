/*
 * Updates one MADI port's status properties from its status object. multiplier and stable are each
 * written straight to their own property. sync and lock are held in fields across calls and merged
 * into the port's Sync property as one value. The zero-based port index idx[0] becomes a one-based
 * number inside the property names.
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

public class MadiResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String STABLE = "stable";
    /**
     * Ids are unboxed into long when resolved, so the Sync, Mul and Stable keys must all exist for
     * this port.
     */
    private long madiSync;
    private long madiMul;
    private long madiStable;
    /**
     * The flags keep their values between calls, so a payload carrying only "sync" is combined
     * with the lock state from an earlier payload.
     */
    private boolean storedLock;
    private boolean storedSync;

    public MadiResponseParser(ASMDevData devData, long virtualDeviceId, int madiIdx) {
        super(devData, virtualDeviceId, madiIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // Port index 0 resolves "madi1Sync", and index 2 resolves "madi3Sync".
        madiSync = propertyMap.get("madi" + (idx[0] + 1) + "Sync");
        madiMul = propertyMap.get("madi" + (idx[0] + 1) + "Mul");
        madiStable = propertyMap.get("madi" + (idx[0] + 1) + "Stable");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        // Set when either flag arrives, so the combined property is written once after the loop.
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
                case MUL: {
                    // The multiplier is stored as an integer with no conversion.
                    int val = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(madiMul);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case STABLE: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(madiStable);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
            }
        }
        // When the payload had neither sync nor lock, the port's Sync property is left untouched.
        if(syncChange) {
            // Combined state: 0 = none, 1 = locked, 3 = synced
            int syncConv = 0;
            if (storedLock) {
                syncConv = 1;
            }
            // Applied after lock, so sync takes precedence: lock=true with sync=false gives 1, and
            // sync=true gives 3.
            if (storedSync) {
                syncConv = 3;
            }

            Property property = EventTimeoutBuffer.getProperty(madiSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
