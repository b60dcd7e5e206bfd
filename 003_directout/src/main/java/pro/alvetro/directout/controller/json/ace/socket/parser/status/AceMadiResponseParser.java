/*
 * Maps one MADI interface's status object onto status properties of the virtual device held by
 * EventTimeoutBuffer. initObjects builds the property names from the interface index and resolves
 * their ids once. parse then writes each known field to its property with low priority. The sync
 * and lock fields are not written directly: they are kept in fields across calls and merged into
 * one sync state after all fields have been read.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Handles /status/madi[idx] for a single MADI interface.
 */
public class AceMadiResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * JSON field names matched in parse.
     */
    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    public static final String MUL = "multiplier";
    public static final String STABLE = "stable";
    public static final String CH_MODE = "ch_mode";
    public static final String FRAME_96K = "frame_96k";
    public static final String FRAME_192K = "frame_192k";

    private Long syncId;
    private Long mulId;
    private Long stableId;
    private Long channelCountId;
    private Long frameTypeId;
    private Long is4FSId;

    /**
     * Last received lock and sync flags, kept between calls so that a payload carrying only one of
     * them still combines with the other's previous value.
     */
    private boolean storedLock;
    private boolean storedSync;

    public AceMadiResponseParser(long virtualDeviceId, int idx) {
        // No devData is passed on; only the virtual device and the index stored in idx[0] are
        // needed.
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();

        // Names use a one-based interface number, so index 0 looks up madi1Sync, madi1Mul and so
        // on.
        syncId = propertyMap.get("madi" + (idx[0] + 1) + "Sync");
        mulId = propertyMap.get("madi" + (idx[0] + 1) + "Mul");
        stableId = propertyMap.get("madi" + (idx[0] + 1) + "Stable");
        channelCountId = propertyMap.get("madi" + (idx[0] + 1) + "InputChannelCount");
        frameTypeId = propertyMap.get("madi" + (idx[0] + 1) + "InputFrameType");

        is4FSId = propertyMap.get("madi" + (idx[0] + 1) + "4FS");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        // Set when sync or lock appears, so the combined state is written once per payload and
        // only when one of them was present.
        boolean syncChange = false;
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case CH_MODE:
                    // number;
                    int val = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(channelCountId);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case FRAME_96K:
                    // bool;
                    boolean val96 = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(frameTypeId);
                    // frame_96k is stored as 1 or 0, while frame_192k below is stored as a
                    // boolean.
                    property.setValue(val96 ? 1 : 0);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case FRAME_192K:
                    // bool;
                    boolean val192 = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(is4FSId);
                    property.setValue(val192);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case SYNC:
                    // bool;
                    storedSync = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                case LOCK:
                    // bool;
                    storedLock = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                case MUL:
                    // number;
                    val = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(mulId);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case STABLE:
                    // bool;
                    final boolean val1 = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(stableId);
                    property.setValue(val1);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
        // UNLOCKED = 0, 1 = LOCK, 3 = SYNC
        if (syncChange) {
            // Sync is checked after lock, so sync wins. Lock true with sync true gives 3, lock
            // true with sync false gives 1, and lock false with sync true also gives 3.
            int syncConv = 0;
            if (storedLock) syncConv = 1;
            if (storedSync) syncConv = 3;
            Property property = EventTimeoutBuffer.getProperty(syncId);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
