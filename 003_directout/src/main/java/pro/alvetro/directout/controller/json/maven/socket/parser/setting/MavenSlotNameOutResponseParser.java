/*
 * Writes one output slot's name. The slot index selects an entry of the "output_slot_name" id
 * list. parse stores the payload's text as that slot's name Value and queues it at low priority.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenSlotNameOutResponseParser extends ASMResponseParser<MavenDevData> {
    public static final String VALUE = "value";

    private Long nameId;

    /**
     * The constructor is package-private, so only classes in this package can create this parser.
     */
    MavenSlotNameOutResponseParser(MavenDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        final int SLOT_ORDINAL = idx[0];

        Map<String, Long> slotNameValues = getValuesIdMap().get("output_slot_name").get(SLOT_ORDINAL);
        nameId = slotNameValues.get(VALUE);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // A non-text node is stored in its text form, so the boolean true becomes "true".
        String nameVal = payload.asText();
        Value value = EventTimeoutBuffer.getValue(nameId);
        value.setValue(nameVal);
        EventTimeoutBuffer.setValueLowPriority(value);
    }
}
