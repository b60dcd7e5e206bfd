/*
 * Writes one output slot's name into its Value. initObjects resolves that Value's id once, from
 * the slot_name list at this parser's slot index. parse then copies the payload text into the
 * Value and queues it at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigySlotNameOutResponseParser extends ProdigyResponseParser {

    public static final String VALUE = "value";

    private Long nameId;

    ProdigySlotNameOutResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        // The slot index passed to the constructor is held in idx[0].
        int SLOT_ORDINAL = idx[0];
        Map<String, Long> slotNameValues = (Map) ((List) getValuesIdMap().get("slot_name")).get(SLOT_ORDINAL);
        nameId = slotNameValues.get(VALUE);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // asText gives the node's text form, so a numeric node also lands as a string.
        String nameVal = payload.asText();
        Value value = EventTimeoutBuffer.getValue(nameId);
        value.setValue(nameVal);
        EventTimeoutBuffer.setValueLowPriority(value);
    }
}
