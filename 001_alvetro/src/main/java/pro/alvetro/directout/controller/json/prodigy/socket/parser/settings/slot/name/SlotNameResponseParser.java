/*
 * Writes one output slot's name into its stored Value. initObjects looks up the Value id under the
 * "slot_name" group at this slot's index and keeps its "value" entry. parse sets the payload text
 * on that Value and queues it at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SlotNameResponseParser extends ProdigyResponseParser {

    public static final String VALUE = "value";

    private Long nameId;

    SlotNameResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        int SLOT_ORDINAL = idx[0];
        Map<String, Long> slotNameValues = getValuesIdMap().get("slot_name").get(SLOT_ORDINAL);
        nameId = slotNameValues.get(VALUE);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Each call replaces the whole name, and the Value is fetched again by id, so the current
        // stored record is the one updated.
        String nameVal = payload.asText();
        Value value = EventTimeoutBuffer.getValue(nameId);
        value.setValue(nameVal);
        EventTimeoutBuffer.setValueLowPriority(value);
    }
}
