/*
 * Turns one MADI configuration object into updates of three status properties of the virtual
 * device: channel mode, 96k frame and 192k frame. initObjects resolves the ids from keys built on
 * idx[0] + 1. parse writes each recognised field through EventTimeoutBuffer and ignores unknown
 * ones.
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

public class MadiConfigResponseParser extends ProdigyResponseParser {

    private static final String CH_MODE = "ch_mode";
    private static final String FRAME_96K = "frame_96k";
    public static final String FRAME_192K = "frame_192k";

    private long madiChannelCount;
    private long madiFrameType;
    private long madi4FS;

    public MadiConfigResponseParser(ProdigyDevData devData, long virtualDeviceId, int madiIdx) {
        super(devData, virtualDeviceId, madiIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String,Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // With idx[0] equal to 0, the keys are madi1InputChannelCount, madi1InputFrameType and
        // madi14FS; the suffix is spliced in before the fixed tail, so index 0 yields madi1
        // followed by 4FS.
        madiChannelCount = propertyMap.get("madi" + (idx[0] + 1) + "InputChannelCount");
        madiFrameType = propertyMap.get("madi" + (idx[0] + 1) + "InputFrameType");
        madi4FS = propertyMap.get("madi" + (idx[0] + 1) + "4FS");
    }

    @Override
    protected void parse(JsonNode payload) {
        if(payload.isObject()) {
            Iterator<String> fieldNames = payload.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);
                // Declared outside the switch so that all three cases can share one local.
                Property property;
                switch (field) {
                    case CH_MODE:
                        // ch_mode is stored as the raw integer from the device.
                        int val = jsonNode.asInt();
                        property = EventTimeoutBuffer.getProperty(madiChannelCount);
                        property.setValue(val);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case FRAME_96K:
                        // frame_96k is stored as an int, 1 for true and 0 for false, while
                        // frame_192k below keeps a boolean, so the two properties hold values of
                        // different types.
                        boolean val96K = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(madiFrameType);
                        property.setValue(val96K ? 1 : 0);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case FRAME_192K:
                        boolean val192K = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(madi4FS);
                        property.setValue(val192K);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                }
            }
        } else {
            // A non-object payload is rejected with IllegalArgumentException before any property
            // is touched.
            throw new IllegalArgumentException("Payload should be an object");
        }

    }

}
