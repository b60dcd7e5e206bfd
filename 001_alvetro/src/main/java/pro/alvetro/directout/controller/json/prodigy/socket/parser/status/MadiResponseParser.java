/*
 * Converts one MADI status object into updates of three status properties of the virtual device.
 * The ids come from keys built on idx[0] + 1 in initObjects. multiplier and stable are written as
 * they arrive. sync and lock are kept in fields across calls and, once the object has been read,
 * combined into a single madiSync value.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiResponseParser extends ProdigyResponseParser {

    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String STABLE = "stable";

    private long madiSync;
    private long madiMul;
    private long madiStable;

    /**
     * Remembered between calls and both false until first received, so a message with only lock
     * still uses the sync value from an earlier message.
     */
    private boolean storedLock;
    private boolean storedSync;

    public MadiResponseParser(ProdigyDevData devData, long virtualDeviceId, int madiIdx) {
        super(devData, virtualDeviceId, madiIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String,Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // For idx[0] equal to 1, the keys are madi2Sync, madi2Mul and madi2Stable.
        madiSync = propertyMap.get("madi" + (idx[0] + 1) + "Sync");
        madiMul  = propertyMap.get("madi" + (idx[0] + 1) + "Mul");
        madiStable = propertyMap.get("madi" + (idx[0] + 1) + "Stable");
    }

    @Override
    protected void parse(JsonNode payload) {
        if(payload.isObject()) {
            Iterator<String> fieldNames = payload.fieldNames();
            // Keeps madiSync from being rewritten by messages that only carry multiplier or
            // stable.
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
                    case MUL:
                        // multiplier is written as the integer sent by the device.
                        int val = jsonNode.asInt();
                        Property property = EventTimeoutBuffer.getProperty(madiMul);
                        property.setValue(val);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case STABLE:
                        boolean stable = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(madiStable);
                        property.setValue(stable);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                }
            }
            if (syncChange) {
                // Sync takes precedence: sync=false with lock=true gives 1, sync=true gives 3
                // whatever lock holds, and both false gives 0. Because the fold runs after the
                // loop, a message with both fields in either order yields one update.
                int syncConv = 0;
                if (storedLock) {
                    syncConv = 1;
                }
                if (storedSync) {
                    syncConv = 3;
                }
                Property property = EventTimeoutBuffer.getProperty(madiSync);
                property.setValue(syncConv);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        } else {
            throw new IllegalArgumentException("Payload should be an object");
        }

    }

}
