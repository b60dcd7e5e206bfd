/*
 * Publishes the status of one wck input, chosen by index, as virtual-device properties: a combined
 * sync code, the multiplier and a stability flag. initObjects builds the property names from the
 * index. parse walks the object's fields, keeping sync and lock between calls so that each update
 * is combined with the last known value of the other.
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

public class WckResponseParser extends ProdigyResponseParser
{

    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    private static final String MUL = "multiplier";
    private static final String STABLE = "stable";

    private long wckSync;
    private long wckMul;
    private long wckStable;

    /**
     * Last reported lock and sync flags for this input. They persist across calls and start false.
     */
    private boolean storedLock;
    private boolean storedSync;

    public WckResponseParser(ProdigyDevData devData, long virtualDeviceId, int madiIdx)
    {
        super(devData, virtualDeviceId, madiIdx);
    }

    @Override
    protected void initObjects()
    {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // Property names are one-based: idx[0] equal to 0 gives wck1Sync, wck1Mul and wck1Stable.
        wckSync = propertyMap.get("wck" + (idx[0] + 1) + "Sync");
        wckMul = propertyMap.get("wck" + (idx[0] + 1) + "Mul");
        wckStable = propertyMap.get("wck" + (idx[0] + 1) + "Stable");
    }

    @Override
    protected void parse(JsonNode payload)
    {
        if (!payload.isObject())
        {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        // True only when the payload carries sync or lock; otherwise the combined sync property is
        // not republished.
        boolean syncChange = false;
        while (fieldNames.hasNext())
        {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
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
                    // property is declared in this case and reused by the STABLE case, which
                    // shares the switch block's scope.
                    Property property = EventTimeoutBuffer.getProperty(wckMul);
                    property.setValue(val);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case STABLE:
                    boolean boolVal = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(wckStable);
                    property.setValue(boolVal);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                default:
                    break;
            }
        }

        // Example: sync true with lock false still gives 3, because the sync check runs last and
        // overwrites the lock result.
        if (syncChange)
        {
            // sync takes precedence over lock: 0 = none, 1 = locked, 3 = synced
            int syncConv = 0;
            if (storedLock) syncConv = 1;
            if (storedSync) syncConv = 3;
            Property property = EventTimeoutBuffer.getProperty(wckSync);
            property.setValue(syncConv);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
