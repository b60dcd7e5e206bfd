/*
 * Routes a JSON array of [group index, settings object] pairs to 16 AutomixResponseParser
 * children, one per automix group. initObjects builds each child from the matching entry of the
 * "automix_groups" id list, so that list needs at least 16 entries.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.automix;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class AutomixArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private AutomixResponseParser[] parsers;

    public AutomixArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new AutomixResponseParser[16];
        List<Map<String, Long>> automixGroups = getValuesIdMap().get("automix_groups");
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new AutomixResponseParser(devData, virtualDeviceId, automixGroups.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Entries with index 16 or higher are dropped. The second element of each pair is
            // handed unchanged to the child's invokeParser.
            if (idx < 16) parsers[idx].invokeParser(value);
        }
    }
}
