/*
 * Reads one MADI entry's status from a JSON object: sync, lock and the two frame flags as
 * booleans, and the multiplier and channel mode as ints. initObjects takes the six value ids from
 * the idx[0] entry of the "madi" list in the values id map. parse writes each recognised field
 * into the Value fetched from EventTimeoutBuffer and stores it back at low priority. Unrecognised
 * fields are skipped, and a payload carrying only some fields updates only those values.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiResponseParser extends Andiamo3ResponseParser {

    public static final String SYNC = "sync";
    public static final String LOCK = "lock";
    public static final String MULTIPLIER = "multiplier";
    public static final String CH_MODE = "ch_mode";
    public static final String FRAME_96K = "frame_96k";
    public static final String FRAME_192K = "frame_192k";

    /**
     * Primitive longs, so each of the six underscore-prefixed keys must exist in the selected map,
     * or unboxing throws NullPointerException during initObjects.
     */
    private long syncId;
    private long lockId;
    private long multiplierId;
    private long chModeId;
    private long frame96kId;
    private long frame192kId;

    public MadiResponseParser(long virtualDeviceId, int idx) {
        super(virtualDeviceId, idx);
    }

    protected void initObjects() {
        List<Map<String, Long>> madiList = (List<Map<String, Long>>) getValuesIdMap().get("madi");
        // When the array parser builds these, it uses indexes 0 and 1, so the "madi" list needs at
        // least two entries.
        Map<String, Long> madi = madiList.get(idx[0]);
        syncId = madi.get("_sync");
        lockId = madi.get("_lock");
        multiplierId = madi.get("_mul");
        chModeId = madi.get("_chMode");
        frame96kId = madi.get("_frame96k");
        frame192kId = madi.get("_frame192k");
    }

    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            switch (field) {
                case SYNC:
                    boolean sync = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(syncId);
                    value.setValue(sync);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case LOCK:
                    boolean lock = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(lockId);
                    value.setValue(lock);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case MULTIPLIER:
                    // Multiplier and ch_mode are stored as raw integers; asInt gives 0 for a node
                    // that cannot be read as a number.
                    int multiplier = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(multiplierId);
                    value.setValue(multiplier);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case CH_MODE:
                    int chMode = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(chModeId);
                    value.setValue(chMode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case FRAME_96K:
                    // The 96k and 192k framing flags are stored as separate values, so one payload
                    // can set or clear each on its own.
                    boolean frame96k = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(frame96kId);
                    value.setValue(frame96k);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case FRAME_192K:
                    boolean frame192k = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(frame192kId);
                    value.setValue(frame192k);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }

}
