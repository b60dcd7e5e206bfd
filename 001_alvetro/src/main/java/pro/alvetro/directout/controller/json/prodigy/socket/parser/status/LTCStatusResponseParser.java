/*
 * Maps an LTC status object onto five status properties of the virtual device. Property ids are
 * resolved by initObjects. parse then handles each known field: valid, drop_frame, format and
 * stable are written straight through, while sync and lock are only remembered in fields. After
 * all fields are read, the remembered pair is folded into one ltcSync value, so a message carrying
 * both produces a single update.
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

public class LTCStatusResponseParser extends ProdigyResponseParser {

    private static final String SYNC = "sync";
    private static final String LOCK = "lock";
    private static final String VALID = "valid";
    private static final String DROP_FRAME = "drop_frame";
    private static final String FORMAT = "format";
    private static final String STABLE = "stable";

    private long ltcValid;
    private long ltcDropFrame;
    private long ltcFormat;
    private long ltcSync;
    private long ltcStable;

    /**
     * Last lock and sync flags seen. They persist across calls, so a message that carries only one
     * of them is combined with the other's earlier value, which is false until first received.
     */
    private boolean storedLock;
    private boolean storedSync;

    public LTCStatusResponseParser(ProdigyDevData devData, long virtualDeviceId) {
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
        if(payload.isObject()) {
            Iterator<String> fieldNames = payload.fieldNames();
            // Set when sync or lock appears, so ltcSync is rewritten only for messages that touch
            // one of them.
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
                    case VALID:
                        // valid and drop_frame arrive as numbers and become true only for exactly
                        // 1; a value of 2 gives false.
                        boolean val = jsonNode.asInt() == 1;
                        Property property = EventTimeoutBuffer.getProperty(ltcValid);
                        property.setValue(val);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case DROP_FRAME:
                        boolean dropFrame = jsonNode.asInt() == 1;
                        property = EventTimeoutBuffer.getProperty(ltcDropFrame);
                        property.setValue(dropFrame);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case FORMAT:
                        // format is passed through as the integer the device sent.
                        int format = jsonNode.asInt();
                        property = EventTimeoutBuffer.getProperty(ltcFormat);
                        property.setValue(format);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case STABLE:
                        // Unlike valid, stable goes through asBoolean, so a numeric 2 here would
                        // read as true.
                        boolean stable = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(ltcStable);
                        property.setValue(stable);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                }
            }
            if (syncChange) {
                // Sync wins over lock: lock alone gives 1, sync gives 3 whatever lock is, and
                // neither gives 0. For lock=true and sync=false the result is 1; for sync=true it
                // is 3.
                int syncConv = 0;
                if (storedLock) {
                    syncConv = 1;
                }
                if (storedSync) {
                    syncConv = 3;
                }
                Property property = EventTimeoutBuffer.getProperty(ltcSync);
                property.setValue(syncConv);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        } else {
            throw new IllegalArgumentException("Payload should be an object");
        }
    }
}
