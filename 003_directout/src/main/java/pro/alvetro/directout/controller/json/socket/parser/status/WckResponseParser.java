/*
 * Applies one WCK status object. initObjects looks up the sync, multiplier and stable property ids
 * under names numbered idx[0] + 1. parse writes multiplier and stable values as they arrive, while
 * sync and lock are stored in fields and reduced to one sync code after the loop. Each property
 * update is queued with EventTimeoutBuffer at low priority.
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

public class WckResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String STABLE = "stable";
    private long wckSync;
    private long wckMul;
    private long wckStable;
    /**
     * Kept between parse calls, so the sync code reflects the latest value seen for both flags
     * even when a payload carries only one.
     */
    private boolean storedLock;
    private boolean storedSync;


    public WckResponseParser(ASMDevData devData, long virtualDeviceId, int madiIdx) {
        super(devData, virtualDeviceId, madiIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // The array parser passes 0-based positions, so an idx[0] of 0 resolves wck1Sync, wck1Mul
        // and wck1Stable. A missing key throws NullPointerException on unboxing.
        wckSync = propertyMap.get("wck" + (idx[0] + 1) + "Sync");
        wckMul = propertyMap.get("wck" + (idx[0] + 1) + "Mul");
        wckStable = propertyMap.get("wck" + (idx[0] + 1) + "Stable");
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
            // Unrecognized field names match no case and are skipped.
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
                    int val = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(wckMul);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case STABLE: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(wckStable);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
            }
        }

        // Mapping: sync true gives 0b11, since sync overrides lock; lock alone gives 0b01; neither
        // gives 0. For example, lock true followed by sync false gives 0b01. Nothing is written
        // when neither flag arrived.
        if (syncChange) {
            int syncConv = 0;
            if (storedLock) {
                syncConv = 0b01;
            }
            if (storedSync) {
                syncConv = 0b11;
            }
            Property property = EventTimeoutBuffer.getProperty(wckSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
