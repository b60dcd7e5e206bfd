/*
 * Turns a video_in status object into virtual-device properties for sync state, multiplier, format
 * and stability. initObjects looks up the four property ids by fixed names in the status property
 * map. parse walks the object's fields and publishes each recognised one through
 * EventTimeoutBuffer. The sync and lock flags are kept between calls and combined into one sync
 * code, which is published after the loop.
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

public class VideoInResponseParser extends ProdigyResponseParser
{
    private static final String SYNC = "sync";
    private static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String ENCODING = "cod";
    private static final String FORMAT = "format";
    private static final String STABLE = "stable";

    private long videoSync;
    private long videoMul;
    private long videoFormat;
    private long videoStable;

    /**
     * Last reported lock and sync flags. They are kept across calls, so a payload that carries
     * only one of them is combined with the other's earlier value; both start false.
     */
    private boolean storedLock;
    private boolean storedSync;

    public VideoInResponseParser(ProdigyDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects()
    {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        videoSync = propertyMap.get("videoSync");
        videoMul = propertyMap.get("videoMul");
        videoFormat = propertyMap.get("videoFormat");
        videoStable = propertyMap.get("videoStable");
    }

    @Override
    protected void parse(JsonNode payload)
    {
        if (!payload.isObject())
        {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        // Set only when sync or lock appears, so a payload with neither leaves the combined sync
        // property unpublished.
        boolean syncChange = false;
        while (fieldNames.hasNext())
        {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Field names not matched by a case, including cod, are ignored.
            switch (field)
            {
                case SYNC:
                    storedSync = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                case LOCK:
                    storedLock = jsonNode.asBoolean();
                    syncChange = true;
                    break;
                case MUL:
                    int val = jsonNode.asInt();
                    // property is declared in this case and reused by the FORMAT and STABLE cases,
                    // which share the switch block's scope.
                    Property property = EventTimeoutBuffer.getProperty(videoMul);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case FORMAT:
                    int format = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(videoFormat);
                    property.setValue(format);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case STABLE:
                    boolean stable = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(videoStable);
                    property.setValue(stable);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }

        // Example: an earlier payload set lock true and this one sends only sync false. storedLock
        // is still true, so the published code is 1.
        if (syncChange)
        {
            // sync takes precedence over lock: 0 = none, 1 = locked, 3 = synced
            int syncConv = 0;
            if (storedLock) syncConv = 1;
            if (storedSync) syncConv = 3;
            Property property = EventTimeoutBuffer.getProperty(videoSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
