/*
 * Builds 32 MixerResponseParser children and dispatches [index, value] pairs to them by index.
 * initObjects slices the shared id lists into equal chunks for each mixer. Each mixer gets eight
 * routing ids, eight source labels, 64 level ids, 64 mute ids and eight masters, plus four plugin
 * maps for each master. dspRoutingValues comes from the caller and is stored before init(), so
 * initObjects can read it.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class MixerArrayResponseParser extends ProdigyResponseParser {

    private final List<Long> dspRoutingValues;
    private MixerResponseParser[] parsers;

    public MixerArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Long> dspRoutingValues) {
        super(devData, virtualDeviceId, false);
        this.dspRoutingValues = dspRoutingValues;
        init();
    }

    @Override
    protected void initObjects() {
        parsers = new MixerResponseParser[32];
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> matrixList = valuesIdMap.get("matrix");
        // collect keeps encounter order even on a parallel stream, so the labels stay in list
        // order before being split into groups of eight.
        List<List<Long>> sourceLabelList = Lists.partition(valuesIdMap.get("matrix_shared_values").parallelStream().map(map -> map.get("label")).collect(Collectors.toUnmodifiableList()), 8);
        List<Map<String, Long>> matrixSourceList = valuesIdMap.get("matrix_source");
        List<List<Long>> sourceLevelList = Lists.partition(matrixSourceList.parallelStream().map(map -> map.get("level")).collect(Collectors.toUnmodifiableList()), 64);
        List<List<Long>> sourceMuteList = Lists.partition(matrixSourceList.parallelStream().map(map -> map.get("mute")).collect(Collectors.toUnmodifiableList()), 64);
        List<List<Map<String, Long>>> masterList = Lists.partition(valuesIdMap.get("matrix_master"), 8);
        // Plugins are grouped four per master and then eight masters per mixer, so mixer 1, master
        // 2 gets plugin entries (1*8+2)*4 = 40 through 43.
        List<List<List<Map<String, Long>>>> masterPluginsList = Lists.partition(Lists.partition(valuesIdMap.get("matrix_master_plugin"), 4), 8);

        // The first 32 routing ids are skipped, and mixer i gets entries 32+8i to 39+8i; for
        // example mixer 2 gets 48 through 55. dspRoutingValues therefore needs at least 32+32*8 =
        // 288 entries.
        List<List<Long>> sourcesRoutingValues = Lists.partition(dspRoutingValues.subList(32, dspRoutingValues.size()), 8);
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MixerResponseParser(devData, virtualDeviceId,
                    matrixList.get(i), sourcesRoutingValues.get(i),
                    sourceLabelList.get(i), sourceLevelList.get(i),
                    sourceMuteList.get(i),
                    masterList.get(i), masterPluginsList.get(i)
            );
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i=0; i<payload.size(); i++){
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt(); // Индекс параметра
            JsonNode value = jsonNode.get(1); // Значение параметра
            // Indices of 32 and above are ignored.
            if (idx < 32) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
