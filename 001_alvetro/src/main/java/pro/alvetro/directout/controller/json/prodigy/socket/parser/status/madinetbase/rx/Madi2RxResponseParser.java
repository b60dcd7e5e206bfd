/*
 * Writes one MADI2 receiver slot's status fields into buffered values. These are channel mode, 96k
 * and 192k frame flags, source sample rate, sync, lock and active redundancy. initObjects resolves
 * one value id per field from the slot's entry in the "madi2_slot" id list. parse then updates
 * only the fields present in the incoming object.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase.rx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2RxResponseParser extends ProdigyResponseParser {

    public static final String REDUNDANCY_ACTIVE = "redundancy_active";

    /**
     * Value ids cached per slot by initObjects. parse needs them set before it runs.
     */
    private Long chModeId;
    private Long frame96kId;
    private Long frame192kId;
    private Long srcFsId;
    private Long syncId;
    private Long lockId;
    private Long redundancyActiveId;

    Madi2RxResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
        int IDX_SLOT = idx[0];
        // The slot index here is the global one built by the array parser, for example 3 for the
        // second receiver of module 1.
        Map<String, Long> slotValues = getValuesIdMap().get("madi2_slot").get(IDX_SLOT);
        chModeId = slotValues.get("_chMode");
        frame96kId = slotValues.get("_frame96k");
        frame192kId = slotValues.get("_frame192k");
        srcFsId = slotValues.get("_srcFs");
        syncId = slotValues.get("_sync");
        lockId = slotValues.get("_lock");
        redundancyActiveId = slotValues.get("_redundancyActive");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // Each field name is read once, in payload order. The matching JSON node is fetched per
        // name.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Fields absent from the payload keep their last value. Names not listed are skipped.
            switch (field) {
                case "ch_mode": {
                    // ch_mode and src_fs are stored as ints, and Jackson's asInt gives 0 for
                    // values it cannot convert. The other fields are stored as booleans.
                    int chMode = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(chModeId);
                    value.setValue(chMode);
                    // Each case reads the buffered Value, replaces its content, and re-queues it
                    // at low priority.
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "frame_96k": {
                    boolean frame96k = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(frame96kId);
                    value.setValue(frame96k);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "frame_192k": {
                    boolean frame192k = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(frame192kId);
                    value.setValue(frame192k);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "src_fs": {
                    int srcFs = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(srcFsId);
                    value.setValue(srcFs);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "sync": {
                    boolean sync = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(syncId);
                    value.setValue(sync);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "lock": {
                    boolean lock = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(lockId);
                    value.setValue(lock);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case REDUNDANCY_ACTIVE: {
                    boolean redundancyActive = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(redundancyActiveId);
                    value.setValue(redundancyActive);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
