/*
 * Copies the status object for the first wck entry into the shared value store. initObjects
 * resolves the store ids of sync, lock and multiplier from entry 0 of the wck list. parse converts
 * each recognised payload field to a boolean or int and writes it through EventTimeoutBuffer at
 * low priority; other fields are ignored.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class WckStatusResponseParser extends Andiamo3ResponseParser {
    private long syncId;
    private long lockId;
    private long multiplierId;

    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    public static final String MULTIPLIER = "multiplier";

    public WckStatusResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    /**
     * Must run before parse. Each key must be present, because unboxing a missing Long into these
     * long fields throws NullPointerException.
     */
    protected void initObjects() {
        List<Map<String, Long>> wckList = getValuesIdMap().get("wck");
        Map<String, Long> wckMaps = wckList.get(0);
        syncId = wckMaps.get("_sync");
        lockId = wckMaps.get("_lock");
        multiplierId = wckMaps.get("_mul");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        for (Iterator<String> it = payload.fieldNames(); it.hasNext(); ) {
            String field = it.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case SYNC: {
                    // A sync node that Jackson cannot read as a boolean is stored as false.
                    boolean sync = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(syncId);
                    value.setValue(sync);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case LOCK: {
                    boolean lock = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(lockId);
                    value.setValue(lock);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case MULTIPLIER: {
                    // asInt converts numeric text too, so "2" and 2 both store 2, while a
                    // non-numeric node stores 0.
                    int multiplier = jsonNode.asInt();
                    Value multiplierValue = EventTimeoutBuffer.getValue(multiplierId);
                    multiplierValue.setValue(multiplier);
                    EventTimeoutBuffer.setValueLowPriority(multiplierValue);
                    break;
                }
            }
        }
    }
}
