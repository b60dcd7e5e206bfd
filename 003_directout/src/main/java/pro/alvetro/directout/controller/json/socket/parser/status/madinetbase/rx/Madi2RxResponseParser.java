/*
 * Applies one receive slot's status object to the shared EventTimeoutBuffer values. initObjects
 * picks the "madi4_slot" or "madi2_slot" table according to isMadi4, takes the entry at this
 * slot's index and caches seven value ids. parse walks the payload's fields, writing channel mode
 * and source sample rate as integers and the frame, sync, lock and redundancy flags as booleans.
 * The constructors are package-private, so instances come from code in this package such as
 * Madi2RxArrayResponseParser.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.madinetbase.rx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2RxResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String REDUNDANCY_ACTIVE = "redundancy_active";

    private Long chModeId;
    private Long frame96kId;
    private Long frame192kId;
    private Long srcFsId;
    private Long syncId;
    private Long lockId;
    private Long redundancyActiveId;

    /**
     * Chooses which id table initObjects reads. It must be set before init() runs, and both
     * constructors do this.
     */
    private boolean isMadi4 = false;

    Madi2RxResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, false , slotIdx);

        init();
    }

    Madi2RxResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx, boolean isMadi4) {
        super(devData, virtualDeviceId, false , slotIdx);

        this.isMadi4 = isMadi4;

        init();
    }

    @Override
    protected void initObjects() {
        // idx[0] is taken as the global slot index, not a local 0 or 1. For example, it is 3 for
        // the second slot of module 1.
        int IDX_SLOT = idx[0];

        Map<String, Long> slotValues;

        // Both tables are read with the same suffix keys, so everything after this choice is
        // shared by the MADI2 and MADI4 cases.
        if (isMadi4) {
            slotValues = getValuesIdMap().get("madi4_slot").get(IDX_SLOT);
        } else {
            slotValues = getValuesIdMap().get("madi2_slot").get(IDX_SLOT);
        }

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
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        // Field names are matched exactly and may arrive in any order. Keys with no case in the
        // switch are skipped without error.
        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case "ch_mode": {
                    int chMode = jsonNode.asInt();

                    // Each case fetches the Value by id, sets it and resubmits it at low priority.
                    // A field absent from the payload keeps its previous value.
                    Value value = EventTimeoutBuffer.getValue(chModeId);

                    value.setValue(chMode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "frame_96k": {
                    // Jackson's asBoolean returns false for a value it cannot read as a boolean,
                    // such as a JSON null. Such a value clears the flag instead of failing.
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
                    // src_fs is stored as the raw integer received, with no conversion or range
                    // check here.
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
