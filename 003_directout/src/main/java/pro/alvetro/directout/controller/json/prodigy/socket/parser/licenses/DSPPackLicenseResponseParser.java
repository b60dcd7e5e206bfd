/*
 * Writes per-section DSP license flags to Values whose ids come from the _valid key of each map
 * under license_dsp, in list order. parse accepts either an array of [index, flag] pairs or a
 * single count. Any other node type is ignored without throwing.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DSPPackLicenseResponseParser extends ASMResponseParser<ASMDevData> {
    private Long[] valueIds;

    public DSPPackLicenseResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> licensesDsp = valuesIdMap.get("license_dsp");
        // A position in valueIds is the section index used by both payload forms. A map without
        // _valid leaves null at that position.
        valueIds = licensesDsp.stream().map(m -> m.get("_valid")).toArray(Long[]::new);
    }

    /**
     * Numbers - Number of license specified
     * <p>
     * Array - {[0, true], [12, true]}
     *
     * @param payload payload
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        JsonNodeType nodeType = payload.getNodeType();
        switch (nodeType) {
            case ARRAY:
                for (int i = 0; i < payload.size(); i++) {
                    JsonNode subnode = payload.get(i);
                    // Pairs whose index is negative or past the last id are skipped; for example,
                    // with three ids, [5,true] changes nothing.
                    int idx = subnode.get(0).asInt();
                    if (idx >= 0 && idx < valueIds.length) {
                        boolean hasLicense = subnode.get(1).asBoolean();
                        Value value = EventTimeoutBuffer.getValue(valueIds[idx]);
                        value.setValue(hasLicense);
                        EventTimeoutBuffer.setValueLowPriority(value);
                    }
                }
                break;
            case NUMBER:
                int sections = payload.asInt();
                for (int i = 0; i < valueIds.length; i++) {
                    // This is the same as i < sections. With four ids and a count of 2, sections 0
                    // and 1 get true and sections 2 and 3 get false. A count of 0 or less clears
                    // every flag.
                    boolean hasLicense = i <= sections - 1;
                    Long valueId = valueIds[i];
                    Value licenseValue = EventTimeoutBuffer.getValue(valueId);
                    licenseValue.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(licenseValue);
                }
                break;
            default:
                break;
        }
    }
}
