/*
 * Turns a video-input status object into property updates. initObjects reads four status property
 * ids from the virtual device's status map. parse then walks the payload's fields and writes each
 * recognized value into its property, which it passes to EventTimeoutBuffer at low priority. Sync
 * and lock are not written directly: they are kept in fields across calls and folded into one sync
 * code after the loop.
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

public class MavenVideoInResponseParser extends ASMResponseParser<ASMDevData> {
    private static final String SYNC = "sync";
    private static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String FORMAT = "format";
    private static final String STABLE = "stable";
    /**
     * Property ids from the status map. Unboxing a missing key into these long fields throws
     * NullPointerException in initObjects.
     */
    private long videoSync;
    private long videoMul;
    private long videoFormat;
    private long videoStable;
    /**
     * Last lock and sync flags received. They are kept across parse calls, so a payload carrying
     * only one of them still combines with the earlier value of the other.
     */
    private boolean storedLock;
    private boolean storedSync;

    public MavenVideoInResponseParser(ASMDevData devData, long virtualDeviceId) {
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
        // check payload type
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        boolean syncChange = false;
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Field names outside the five constants match no case and are ignored. The order of
            // fields does not affect the sync code, because that code is computed after the loop.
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
                    // asInt uses Jackson's coercion, so a non-numeric value becomes 0, and that 0
                    // is still written.
                    int val = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(videoMul);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case FORMAT: {
                    int format = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(videoFormat);
                    property.setValue(format);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case STABLE: {
                    boolean stable = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(videoStable);
                    property.setValue(stable);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
            }
        }

        // Sync code: sync true gives 0b11 whatever the lock is, lock alone gives 0b01, and neither
        // gives 0. Example: an earlier payload set sync true and this one sends lock false, so the
        // result is still 0b11.
        if (syncChange) {
            int syncConv = 0;
            if (storedLock) {
                syncConv = 0b01;
            }
            if (storedSync) {
                syncConv = 0b11;
            }
            Property property = EventTimeoutBuffer.getProperty(videoSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
