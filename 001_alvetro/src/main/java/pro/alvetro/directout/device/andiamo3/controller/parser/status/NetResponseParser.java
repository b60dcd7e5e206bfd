/*
 * Copies the network module's status object into the shared value store, using only the entry at
 * index 0 of the net list. initObjects looks up four store ids, and initParsers registers a
 * NicArrayResponseParser under the nics key. parse converts module_state, sync, lock and
 * multiplier to an int or boolean and writes each through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetResponseParser extends Andiamo3ResponseParser {
    /**
     * Store ids resolved by initObjects. Each is the key passed to EventTimeoutBuffer.getValue for
     * one payload field.
     */
    private long stateId;
    private long syncId;
    private long lockId;
    private long multiplierId;

    public static final String MODULE_STATE = "module_state";
    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    public static final String MULTIPLIER = "multiplier";

    public static final String NICS = "nics";

    public NetResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }


    @Override
    protected void initParsers() {
        // Registers the array parser under the nics key. parse's switch below has no case for that
        // key, so parse itself skips the field.
        addParser(NICS, new NicArrayResponseParser(virtualDeviceId));
    }

    protected void initObjects() {
        // Only the first net entry is read. All four keys must be present, as unboxing a missing
        // Long into these long fields throws NullPointerException.
        List<Map<String, Long>> netList = getValuesIdMap().get("net");
        Map<String, Long> netMap = netList.get(0);
        stateId = netMap.get("_networkModuleState");
        syncId = netMap.get("_sync");
        lockId = netMap.get("_lock");
        multiplierId = netMap.get("_mul");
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
                case MODULE_STATE: {
                    int state = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(stateId);
                    value.setValue(state);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SYNC: {
                    // asBoolean gives false for a node Jackson cannot read as a boolean, so a
                    // malformed sync flag is stored as false.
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
                    // asInt also converts numeric text, so "4" and 4 both store 4; a node it
                    // cannot convert stores 0.
                    int multiplier = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(multiplierId);
                    value.setValue(multiplier);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
