/*
 * Applies one input channel's analog gain, phantom power and pad settings to the buffered values
 * for that channel. initObjects turns the slot and channel into a flat index into the
 * "input_slots" list and keeps three value ids. parse then walks the payload's fields; for each
 * known field it fetches the Value, sets it and hands it to setValueLowPriority, skipping any
 * other field.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenSlotChannelResponseParser extends ASMResponseParser<ASMDevData> {

    private Long gainId;
    private Long padId;
    private Long phantomId;

    /**
     * The constructor is package-private, so only classes in this package, such as the channels
     * array parser, create this parser.
     */
    MavenSlotChannelResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx, int channel) {
        super(devData, virtualDeviceId, slotIdx, channel);
    }

    @Override
    protected void initObjects() {

        int IDX_SLOT = idx[0];
        int IDX_CHANNEL = idx[1];
        // The flat index assumes eight entries per slot: slot 2, channel 3 gives 2 * 8 + 3 = 19.
        int actualChannel = IDX_SLOT * 8 + IDX_CHANNEL;

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> inputSlotValues = valuesIdMap.get("input_slots");
        Map<String, Long> slotValuesMap = inputSlotValues.get(actualChannel);
        gainId = slotValuesMap.get("level");
        phantomId = slotValuesMap.get("phantom");
        padId = slotValuesMap.get("pad");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case "analog_gain": {
                    // asInt cuts a fractional gain such as 12.7 down to 12.
                    int gain = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "p48": {
                    // asBoolean takes the JSON literal true, the text "true" or a non-zero integer
                    // as true, and anything else as false.
                    boolean phantom = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(phantomId);
                    value.setValue(phantom);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case "pad": {
                    boolean pad = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(padId);
                    value.setValue(pad);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
