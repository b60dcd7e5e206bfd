/*
 * Applies video-input status objects to the device's status properties. initObjects looks up the
 * property ids for sync, multiplier, format and stability in the status property map. parse walks
 * the payload's fields and writes multiplier, format and stable straight through. Sync and lock
 * are kept in fields across messages and merged into one videoSync value. Each write fetches the
 * property from EventTimeoutBuffer, sets it and queues it at low priority, and fields with other
 * names are ignored.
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

public class AceVideoInResponseParser extends ASMResponseParser<ASMDevData> {

    private static final String SYNC = "sync";
    private static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String FORMAT = "format";
    private static final String STABLE = "stable";

    /**
     * Property ids resolved once in initObjects and reused for every message.
     */
    private long videoSync;
    private long videoMul;
    private long videoFormat;
    private long videoStable;

    /**
     * Last sync and lock flags seen. They start as false and persist between messages, so a
     * message that carries only one flag still produces a combined value.
     */
    private boolean storedLock;
    private boolean storedSync;

    public AceVideoInResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();

        videoSync = propertyMap.get("videoSync");
        videoMul = propertyMap.get("videoMul");
        videoFormat = propertyMap.get("videoFormat");
        videoStable = propertyMap.get("videoStable");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        // Set when sync or lock appears, so videoSync is rewritten only when one of its inputs
        // arrived in this message.
        boolean syncChange = false;

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case SYNC: {
                    // asBoolean yields false for values Jackson cannot read as true, so such a
                    // value clears the stored flag.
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
                    Property property = EventTimeoutBuffer.getProperty(videoMul);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case FORMAT: {
                    int format = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(videoFormat);
                    property.setValue(format);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
                case STABLE: {
                    boolean stable = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(videoStable);
                    property.setValue(stable);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                }
            }
        }

        if (syncChange) {
            // The combined code is 0 when neither flag is set, 1 for lock alone, and 3 whenever
            // sync is set. For example, {lock:true} after an earlier sync:false gives 1, and a
            // later {sync:true} gives 3 because the sync check runs last and overrides lock.
            int syncConv = 0;
            if (storedLock) {
                syncConv = 1;
            }
            if (storedSync) {
                syncConv = 3;
            }

            Property property = EventTimeoutBuffer.getProperty(videoSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
