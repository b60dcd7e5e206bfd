/*
 * Writes one input slot's name. initObjects uses the slot index to pick that slot's entry in the
 * "input_slot_name" id list. parse stores the payload's text in the matching Value and queues it
 * at low priority.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenSlotNameInResponseParser extends ASMResponseParser<MavenDevData> {
    public static final String VALUE = "value";

    private Long nameId;

    public MavenSlotNameInResponseParser(MavenDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        final int SLOT_ORDINAL = idx[0];

        Map<String, Long> slotNameValue = getValuesIdMap().get("input_slot_name").get(SLOT_ORDINAL);
        // The entry's "value" key holds the id of this slot's name Value.
        nameId = slotNameValue.get(VALUE);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // asText also renders non-text nodes as text, so a number 5 is stored as "5".
        String nameVal = payload.asText();
        Value value = EventTimeoutBuffer.getValue(nameId);
        value.setValue(nameVal);
        EventTimeoutBuffer.setValueLowPriority(value);
    }
}
