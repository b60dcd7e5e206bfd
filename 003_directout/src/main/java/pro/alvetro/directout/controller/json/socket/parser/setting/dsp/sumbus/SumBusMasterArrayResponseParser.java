/*
 * Builds one master parser per summing bus, each given that bus's entry from the "summing_bus"
 * list and its group of four "summing_bus_plugin" entries, and in parse forwards every [bus, node]
 * pair of an array payload to the matching parser.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class SumBusMasterArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Set from SUMMING_BUSSEs in initObjects; sizes parsers and bounds bus indexes in parse.
     */
    private int NUM_SUM_BUS;

    private SumBusMasterResponseParser[] parsers;

    public SumBusMasterArrayResponseParser(final ASMDevData devData, final long virtualDeviceId) {
        super(devData, virtualDeviceId, false);

        init();
    }

    @Override
    protected void initObjects() {

        ASMConstants constants = this.devData.getConstants();
        NUM_SUM_BUS = constants.SUMMING_BUSSEs();
        parsers = new SumBusMasterResponseParser[NUM_SUM_BUS];

        List<Map<String, Long>> dspChannelList = this.getValuesIdMap().get("summing_bus");
        // Plugin id maps are grouped four per bus, so bus 2 gets entries 8..11; both lists must
        // hold enough entries for every bus or get(i) throws.
        List<List<Map<String, Long>>> channelPluginsList = Lists.partition(this.getValuesIdMap().get("summing_bus_plugin"), 4);

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SumBusMasterResponseParser(this.devData, this.virtualDeviceId,
                    dspChannelList.get(i), channelPluginsList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload)
            throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indexes at or above the bus count are ignored.
            if (idx < NUM_SUM_BUS) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
