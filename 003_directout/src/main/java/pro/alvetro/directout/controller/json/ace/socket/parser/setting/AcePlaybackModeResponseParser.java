/*
 * Handles a playback mode settings object: two autotune input selections are written directly into
 * EventTimeoutBuffer values, while the autotune output and send arrays are registered with their
 * own nested parsers in initParsers. initObjects resolves the two input identifiers from the first
 * entry of the "playback_mode" list, and parse uses them through the shared setValue helper.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePlaybackModeResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String AUTOTUNE_OUTPUT = "autotune_output";
    public static final String AUTOTUNE_SEND = "autotune_send";

    public static final String AUTOTUNE_IN_1 = "autotune_input_1";
    public static final String AUTOTUNE_IN_2 = "autotune_input_2";

    private Long autotuneIn1Id;
    private Long autotuneIn2Id;

    public AcePlaybackModeResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // Keys handed to nested parsers have no case in parse, so the switch there leaves them
        // alone.
        addParser(AUTOTUNE_OUTPUT, new AcePlaybackOutputArrayResponseParser(devData, virtualDeviceId));
        addParser(AUTOTUNE_SEND, new AceAutotuneSendArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> playbackModeValueList = valuesMap.get("playback_mode");

        // Only entry 0 is used; an empty list makes get(0) throw.
        Map<String, Long> playbackModeValues = playbackModeValueList.get(0);
        autotuneIn1Id = playbackModeValues.get("autotuneIn1");
        autotuneIn2Id = playbackModeValues.get("autotuneIn2");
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

            // Each input is read as an int; for example {"autotune_input_2": 4} sets the value for
            // "autotuneIn2" to 4, and other keys are ignored.
            switch (field) {
                case AUTOTUNE_IN_1:
                    setValue(autotuneIn1Id, jsonNode.asInt());
                    break;
                case AUTOTUNE_IN_2:
                    setValue(autotuneIn2Id, jsonNode.asInt());
                    break;
            }
        }
    }

    /**
     * Shared fetch, set and low-priority queue step for both inputs; it is static because it uses
     * only its arguments and EventTimeoutBuffer.
     */
    private static void setValue(Long valueId, int newValue) {
        Value value = EventTimeoutBuffer.getValue(valueId);
        value.setValue(newValue);
        EventTimeoutBuffer.setValueLowPriority(value);
    }
}
