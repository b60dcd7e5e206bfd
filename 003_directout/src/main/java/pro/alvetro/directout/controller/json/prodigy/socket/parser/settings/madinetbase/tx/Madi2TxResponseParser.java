/*
 * Copies the settings of one TX slot into stored values. initObjects uses the isMadi4 flag and the
 * slot index to pick the slot's map from madi4_slot or madi2_slot, then caches seven value ids.
 * parse walks the object's fields and converts each known field to an int or a boolean. It writes
 * each result into the Value with the matching id through a fetch, set and low-priority store
 * sequence. Fields that have no case are skipped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.tx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2TxResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Selects the madi4_slot list instead of madi2_slot in initObjects, so it must be set before
     * init() runs.
     */
    private boolean isMadi4;

    private Long chModeId;
    private Long frame96kId;
    private Long legacyId;
    private Long outDarkId;
    private Long srcFsId;
    private Long srcInId;
    private Long srcOutId;

    /**
     * The constructors are package-private, so only classes in this package, such as the tx array
     * parser, can create slot parsers.
     */
    Madi2TxResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, false, slotIdx);
        isMadi4 = false;
        init();
    }

    Madi2TxResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx, boolean isMadi4) {
        super(devData, virtualDeviceId, false, slotIdx);
        this.isMadi4 = isMadi4;
        init();
    }

    @Override
    protected void initObjects() {
        // idx[0] is the global slot number, so module 1's second slot reads entry 3 of the list.
        int IDX_SLOT = idx[0];
        Map<String, Long> slotValues;
        if (isMadi4) {
            slotValues = getValuesIdMap().get("madi4_slot").get(IDX_SLOT);
        } else {
            slotValues = getValuesIdMap().get("madi2_slot").get(IDX_SLOT);
        }
        // JSON fields are snake_case while the id keys are camelCase; for example, ch_mode maps to
        // chMode and src_fs maps to srcFs.
        chModeId = slotValues.get("chMode");
        frame96kId = slotValues.get("frame96k");
        legacyId = slotValues.get("legacy");
        outDarkId = slotValues.get("outDark");
        srcFsId = slotValues.get("srcFs");
        srcInId = slotValues.get("srcIn");
        srcOutId = slotValues.get("srcOut");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            switch (field) {
                case "ch_mode":
                    // ch_mode and src_fs are stored as ints; asInt gives 0 for a node that Jackson
                    // cannot read as a number.
                    int chMode = jsonNode.asInt();

                    // Each case repeats the same three steps: fetch the Value by its cached id,
                    // overwrite it, and hand it back through setValueLowPriority.
                    value = EventTimeoutBuffer.getValue(chModeId);
                    value.setValue(chMode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "frame_96k":
                    // The flags use asBoolean, which yields false for values Jackson cannot
                    // convert and true for a nonzero number such as 1.
                    boolean frame96k = jsonNode.asBoolean();

                    value = EventTimeoutBuffer.getValue(frame96kId);
                    value.setValue(frame96k);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "legacy":
                    boolean legacy = jsonNode.asBoolean();

                    value = EventTimeoutBuffer.getValue(legacyId);
                    value.setValue(legacy);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "out_dark":
                    boolean outDark = jsonNode.asBoolean();

                    value = EventTimeoutBuffer.getValue(outDarkId);
                    value.setValue(outDark);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "src_fs":
                    int srcFs = jsonNode.asInt();

                    value = EventTimeoutBuffer.getValue(srcFsId);
                    value.setValue(srcFs);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "src_in":
                    boolean srcIn = jsonNode.asBoolean();

                    value = EventTimeoutBuffer.getValue(srcInId);
                    value.setValue(srcIn);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "src_out":
                    boolean srcOut = jsonNode.asBoolean();

                    value = EventTimeoutBuffer.getValue(srcOutId);
                    value.setValue(srcOut);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }

}
