/*
 * Turns a MADI port's status object into updates of that port's status properties. initObjects
 * looks up six property ids by names built from the one-based port number. parse sets each known
 * field's property directly, except sync and lock, which it remembers in fields and merges into a
 * single sync property once all fields are read. Unknown field names are ignored.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenMadiResponseParser extends ASMResponseParser<ASMDevData> {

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
     * These fields keep their last received value across calls, so a payload carrying only lock is
     * combined with the sync value from an earlier payload.
     */
    private boolean storedLock;
    private boolean storedSync;

    public MavenMadiResponseParser(long virtualDeviceId, int idx) {
        super(null, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // The names use the port index plus one: port index 0 looks up "madi1Sync", "madi1Mul" and
        // so on.
        syncId = propertyMap.get("madi" + (idx[0] + 1) + "Sync");
        mulId = propertyMap.get("madi" + (idx[0] + 1) + "Mul");
        stableId = propertyMap.get("madi" + (idx[0] + 1) + "Stable");
        channelCountId = propertyMap.get("madi" + (idx[0] + 1) + "InputChannelCount");
        frameTypeId = propertyMap.get("madi" + (idx[0] + 1) + "InputFrameType");
        is4FSId = propertyMap.get("madi" + (idx[0] + 1) + "4FS");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // This flag is set when either sync or lock appears, so the combined property is written
        // at most once per payload, after every field has been seen.
        boolean syncChange = false;
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case CH_MODE: {
                    // ch_mode goes straight into the input channel count property as the integer
                    // received.
                    int val = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(channelCountId);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case FRAME_96K: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(frameTypeId);
                    // Frame 96k is stored as the number 1 or 0, while frame 192k below is stored
                    // as a boolean.
                    property.setValue(val ? 1 : 0);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case FRAME_192K: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(is4FSId);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case SYNC: {
                    // Nothing is written here; only the combined value after the loop reaches the
                    // sync property.
                    storedSync = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                }
                case LOCK: {
                    storedLock = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                }
                case MUL: {
                    int val = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(mulId);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case STABLE: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(stableId);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
            }
        }

        if (syncChange) {
            // Sync outranks lock: sync true gives 3 whatever lock is, lock alone gives 1, and
            // neither gives 0. For example, lock true from an earlier payload plus sync false now
            // yields 1.
            int syncConv = 0;

            if(storedLock) syncConv = 1;
            if(storedSync) syncConv = 3;

            Property property = EventTimeoutBuffer.getProperty(syncId);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
