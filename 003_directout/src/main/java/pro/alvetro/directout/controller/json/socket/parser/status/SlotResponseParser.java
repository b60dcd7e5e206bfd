/*
 * Handles the status object of one slot channel. initObjects turns the flat 0-based index into a
 * slot number and a pair number and looks up three property ids from them. parse writes multiplier
 * and stable values straight through, and merges sync and lock into a single code after the field
 * loop. Each update goes to EventTimeoutBuffer at low priority.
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

public class SlotResponseParser extends ASMResponseParser<ASMDevData> {
    private static final String SYNC = "sync";
    private static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String STABLE = "stable";
    private long slotSync;
    private long slotMul;
    private long slotStable;
    /**
     * Kept between calls, so a payload with only lock or only sync is combined with the previous
     * value of the other.
     */
    private boolean storedLock;
    private boolean storedSync;


    public SlotResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // The index is split into groups of four. An idx[0] of 6 gives slot 6/4+1 = 2 and pair
        // 6%4+1 = 3, so the keys are slot2Sync3, slot2Mul3 and slot2Stable3. The division is
        // already integer, so Math.floor receives a whole number.
        Integer slot = (int) Math.floor(this.idx[0] / 4) + 1;
        Integer pair = (this.idx[0] % 4) + 1;
        slotSync = propertyMap.get("slot" + slot + "Sync" + pair);
        slotMul = propertyMap.get("slot" + slot + "Mul" + pair);
        slotStable = propertyMap.get("slot" + slot + "Stable" + pair);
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
                    Property property = EventTimeoutBuffer.getProperty(slotMul);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case STABLE: {
                    boolean val = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(slotStable);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
            }
        }

        // Sync code: sync true yields 0b11 regardless of lock, lock alone yields 0b01, and neither
        // yields 0. A payload without sync or lock leaves the sync property unwritten.
        if (syncChange) {
            int syncConv = 0;
            if (storedLock) {
                syncConv = 0b01;
            }
            if (storedSync) {
                syncConv = 0b11;
            }
            Property property = EventTimeoutBuffer.getProperty(slotSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
