/*
 * Copies one input channel's analog settings from a JSON object into the values kept by
 * EventTimeoutBuffer. initObjects resolves the value ids once from the device's id map, using the
 * slot and channel indices given by the channels array parser. parse then walks the object's
 * fields and writes gain, phantom and pad through EventTimeoutBuffer.setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceSlotChannelResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Value ids are resolved in initObjects. phantomId and padId stay null for slot 0, and parse
     * checks for that to skip those fields.
     */
    private Long gainId;
    private Long padId;
    private Long phantomId;

    AceSlotChannelResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx, int channel) {
        super(devData, virtualDeviceId, slotIdx, channel);
    }

    @Override
    protected void initObjects() {
        final int IDX_SLOT = idx[0];
        final int IDX_CHANNEL = idx[1];

        // Flattens slot and channel into one index into input_slots, at eight entries per slot;
        // slot 1, channel 2 gives 1 * 8 + 2 = 10.
        final int actualChannel = (IDX_SLOT * 8) + IDX_CHANNEL;

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        final List<Map<String, Long>> inputSlotValues = valuesIdMap.get("input_slots");
        final Map<String, Long> slotValuesMap = inputSlotValues.get(actualChannel);

        gainId = slotValuesMap.get("level");

        // Slot 0 gets no phantom or pad ids, so p48 and pad are not handled for it.
        if (IDX_SLOT != 0) {
            phantomId = slotValuesMap.get("phantom");
            padId = slotValuesMap.get("pad");
        }

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case "analog_gain":
                    // number;
                    int gain = jsonNode.asInt();
                    // Each field fetches the current Value for its id, updates it and stores it
                    // back with low priority.
                    Value value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "p48":
                    // When the id is null this returns from parse, so no field after this one in
                    // the payload is handled.
                    if (Objects.isNull(phantomId)) return;
                    // bool;
                    boolean phantom = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(phantomId);
                    value.setValue(phantom);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "pad":
                    if (Objects.isNull(padId)) return;
                    // bool;
                    boolean pad = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(padId);
                    value.setValue(pad);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
