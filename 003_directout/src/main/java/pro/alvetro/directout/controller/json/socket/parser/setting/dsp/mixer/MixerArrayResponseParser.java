/*
 * Builds 32 MixerResponseParser children, one per mixer, from the id lists in getValuesIdMap and
 * the routing ids passed in. It then hands each payload element [index, value] to the child at
 * that index. initObjects slices the flat id lists into per-mixer chunks: 8 labels, 8 routing ids,
 * 64 levels, 64 mutes, 8 master maps and 8 groups of 4 plugin maps. The constructor stores
 * dspRoutingValues before calling init because initObjects reads it.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MixerArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private final List<Long> dspRoutingValues;
    /**
     * Filled by initObjects with exactly 32 entries; parse indexes into it directly.
     */
    private MixerResponseParser[] parsers;


    public MixerArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Long> dspRoutingValues) {
        super(devData, virtualDeviceId, false);
        this.dspRoutingValues = dspRoutingValues;
        init();
    }

    @Override
    protected void initObjects() {
        this.parsers = new MixerResponseParser[32];

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        List<Map<String, Long>> matrixList = valuesIdMap.get("matrix");

        // Example: label ids 0 to 7 go to mixer 0 and ids 8 to 15 go to mixer 1.
        List<List<Long>> sourceLabelList  = Lists.partition(valuesIdMap.get("matrix_shared_values").parallelStream()
                .map(map -> map.get("label")).toList(), 8);

        List<Map<String, Long>> matrixSourceList = valuesIdMap.get("matrix_source");

        // Level and mute ids are grouped 64 per mixer, so mixer 2 gets source entries 128 to 191.
        List<List<Long>> sourceLevelList  = Lists.partition(matrixSourceList.parallelStream()
                .map(map -> map.get("level")).toList(), 64);

        List<List<Long>> sourceMuteList  = Lists.partition(matrixSourceList.parallelStream()
                .map(map -> map.get("mute")).collect(Collectors.toUnmodifiableList()), 64);

        // Eight master maps per mixer.
        List<List<Map<String, Long>>> masterList  =
                Lists.partition(valuesIdMap.get("matrix_master"), 8);

        // The inner partition groups 4 plugin maps per master and the outer groups 8 masters per
        // mixer, so each mixer gets 32 plugin maps.
        List<List<List<Map<String, Long>>>> masterPluginsList  =
                Lists.partition(Lists.partition(valuesIdMap.get("matrix_master_plugin"), 4), 8);

        final int NUM_DSP_CH = this.devData.getConstants().DSP_CHANNELs();

        // Routing values after the DSP channels belong to the mixer sources
        List<List<Long>> sourcesRoutingValues = Lists.partition(
                this.dspRoutingValues.subList(NUM_DSP_CH, this.dspRoutingValues.size()), 8);

        // Each get(i) throws IndexOutOfBoundsException unless its list yields at least 32 chunks;
        // for routing, that means more than NUM_DSP_CH + 248 ids.
        for (int i = 0; i < this.parsers.length; i++) {
            this.parsers[i] = new MixerResponseParser(
                    this.devData,
                    this.virtualDeviceId,
                    matrixList.get(i),
                    sourcesRoutingValues.get(i),
                    sourceLabelList.get(i),
                    sourceLevelList.get(i),
                    sourceMuteList.get(i),
                    masterList.get(i),
                    masterPluginsList.get(i));
        }
    }

    @Override
    protected void parse(final JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Example: [3, {...}] passes the object to parsers[3].invokeParser; indexes of 32 or
            // more, and negative ones, are ignored.
            if (idx >= 0 && idx < 32)
                this.parsers[idx].invokeParser(value);

        }
    }
}
