/*
 * Fans a device's FIR equalizer array out to one ChannelFirEqResponseParser per equalizer.
 * initObjects builds the parsers from the device's value-id map and slices its flat layer and
 * filter lists into per-equalizer chunks. parse routes each [index, settings] pair in the payload
 * to the parser at that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class FirEqArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private FirEqResponseParser[] parsers;
    /**
     * Set from the device constants in initObjects, and used by parse to bound incoming indices.
     */
    private int NUM_FIR_EQs;

    public FirEqArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_FIR_EQs = devData.getConstants().FIR_EQs();
        parsers = new FirEqResponseParser[NUM_FIR_EQs];

        Map<String, List<Map<String, Long>>> valueIdMap = getValuesIdMap();
        List<Map<String, Long>> equalizersList = valueIdMap.get("eq");
        // 3 layers and 32 filters per equalizer
        List<List<Map<String, Long>>> layersList = Lists.partition(valueIdMap.get("layer"), 3);
        List<List<Map<String, Long>>> filtersList = Lists.partition(valueIdMap.get("filter"), 32);
        List<Map<String, Long>> customFiltersList = valueIdMap.get("customFilter");

        // The eq, layer and filter lists must cover every index below NUM_FIR_EQs, or get(i)
        // throws IndexOutOfBoundsException. The custom-filter list may be absent or shorter, which
        // leaves null for the indices it lacks.
        for (int i = 0; i < parsers.length; i++) {
            Map<String, Long> customFilterValues = null;
            if (!Objects.isNull(customFiltersList) && i < customFiltersList.size()) {
                customFilterValues = customFiltersList.get(i);
            }

            parsers[i] = new ChannelFirEqResponseParser(devData,
                    virtualDeviceId,
                    equalizersList.get(i),
                    layersList.get(i),
                    filtersList.get(i),
                    customFilterValues,
                    i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indices at or above the equalizer count are dropped. With 4 equalizers, [5, {...}]
            // is ignored, while [1, {...}] goes to parsers[1].
            if (idx < NUM_FIR_EQs) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
