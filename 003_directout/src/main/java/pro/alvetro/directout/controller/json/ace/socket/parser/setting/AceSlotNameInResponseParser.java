/*
 * Writes the name of one input slot into the device model. initObjects picks this slot's value id
 * from the "input_slot_name" id list by the slot ordinal. parse stores the payload's text under
 * that id at low priority.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class
AceSlotNameInResponseParser extends ASMResponseParser<AceDevData> {

    public static final String VALUE = "value";

    private Long nameId;

    public
    AceSlotNameInResponseParser(AceDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void
    initObjects() {
        int SLOT_ORDINAL = idx[0];
        // The ordinal must be within the "input_slot_name" list, or get throws an
        // IndexOutOfBoundsException.
        Map<String, Long> slotNameValue = getValuesIdMap().get("input_slot_name").get(SLOT_ORDINAL);
        nameId = slotNameValue.get(VALUE);
    }

    @Override
    protected void
    parse(JsonNode payload) throws Exception {
        // asText also accepts non-text nodes, for example the number 5 becomes "5".
        String nameVal = payload.asText();
        Value value = EventTimeoutBuffer.getValue(nameId);
        value.setValue(nameVal);
        EventTimeoutBuffer.setValueLowPriority(value);
    }
}
