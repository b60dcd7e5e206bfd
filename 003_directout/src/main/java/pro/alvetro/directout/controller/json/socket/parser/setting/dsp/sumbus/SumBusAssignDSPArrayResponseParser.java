/*
 * Splits the "assign" value ids of the DSP sum-bus assignment list into one chunk per summing bus
 * and builds a per-bus parser for each chunk; parse then routes each [bus, node] pair of an array
 * payload to that bus's parser.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class SumBusAssignDSPArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Bus count read from the constants in initObjects; parse uses it as the upper bound for bus
     * indexes.
     */
    private int NUM_SUM_BUS;

    private SumBusAssignDSPResponseParser[] parsers;

    public SumBusAssignDSPArrayResponseParser(final ASMDevData devData, final long virtualDeviceId) {
        super(devData, virtualDeviceId, false);

        init();
    }

    @Override
    protected void initObjects() {
        ASMConstants constants = this.devData.getConstants();
        NUM_SUM_BUS = constants.SUMMING_BUSSEs();
        parsers = new SumBusAssignDSPResponseParser[NUM_SUM_BUS];

        List<Long> allBusAssignIoList = this.getValuesIdMap().get("sum_bus_assign_dsp")
                .parallelStream()
                .map(map -> map.get("assign")).collect(Collectors.toList());

        // Chunk size is SUM_BUS_DSP: with 4 and 12 ids, bus 1 gets ids 4..7. There must be at
        // least SUMMING_BUSSEs chunks or get(i) below throws.
        List<List<Long>> busAssignIoList = Lists.partition(allBusAssignIoList, constants.SUM_BUS_DSP());

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SumBusAssignDSPResponseParser(this.devData, this.virtualDeviceId,
                    i, busAssignIoList.get(i));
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

            // Bus indexes at or above the bus count are dropped.
            if (idx < NUM_SUM_BUS) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
