/*
 * Applies one MADI port's input configuration to its status properties. The zero-based port index,
 * idx[0], becomes a one-based number inside each property name. ch_mode, frame_96k and frame_192k
 * are each written straight to their own property.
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

public class MadiConfigResponseParser extends ASMResponseParser<ASMDevData> {
    private static final String CH_MODE = "ch_mode";
    private static final String FRAME_96K = "frame_96k";
    public static final String FRAME_192K = "frame_192k";
    /**
     * Ids are unboxed into long from the map, so all three per-port keys must exist for this port.
     */
    private long madiChannelCount;
    private long madiFrameType;
    private long madi4FS;

    public MadiConfigResponseParser(ASMDevData devData, long virtualDeviceId, int madiIdx) {
        super(devData, virtualDeviceId, madiIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // Port index 0 builds the key "madi1InputChannelCount", and index 1 builds
        // "madi2InputChannelCount".
        madiChannelCount = propertyMap.get("madi" + (idx[0] + 1) + "InputChannelCount");
        madiFrameType = propertyMap.get("madi" + (idx[0] + 1) + "InputFrameType");
        madi4FS = propertyMap.get("madi" + (idx[0] + 1) + "4FS");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case CH_MODE: {
                    // The channel mode value is stored unchanged as the channel count property.
                    int val = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(madiChannelCount);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case FRAME_96K: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(madiFrameType);
                    // The frame type is stored as an integer, 1 for true and 0 for false, whereas
                    // frame_192k below is stored as a boolean.
                    property.setValue(val ? 1 : 0);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                // This case has no braces, so val and property are scoped to the whole switch; a
                // case added after it cannot declare the same names.
                case FRAME_192K:
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(madi4FS);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
