/*
 * Splits the "assign" value ids of the IO sum-bus assignment list into one chunk per summing bus,
 * gives each chunk to its own per-bus parser, and in parse forwards every [bus, node] pair of an
 * array payload to the parser for that bus.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class SumBusAssignIOArrayResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Bus count from the constants, set in initObjects and used by parse to bound bus indexes.
     */
    private int NUM_SUM_BUS;

    private SumBusAssignIOResponseParser[] parsers;

    public SumBusAssignIOArrayResponseParser(final ASMDevData devData, final long virtualDeviceId) {
        super(devData, virtualDeviceId, false);

        init();
    }

    @Override
    protected void initObjects() {
        ASMConstants constants = this.devData.getConstants();
        NUM_SUM_BUS = constants.SUMMING_BUSSEs();
        parsers = new SumBusAssignIOResponseParser[NUM_SUM_BUS];

        Map<String, List<Map<String, Long>>> valuesIdMap = this.getValuesIdMap();

        List<Long> allBusAssignIoList = valuesIdMap
                .get("sum_bus_assign_io")
                .parallelStream()
                .map(map -> map.get("assign"))
                .toList();

        // Chunk size is SUM_BUS_IO; with 8 and 24 ids, bus 2 gets ids 16..23. Fewer than
        // SUMMING_BUSSEs chunks makes get(i) throw.
        List<List<Long>> busAssignIoList = Lists.partition(allBusAssignIoList, constants.SUM_BUS_IO());

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SumBusAssignIOResponseParser(this.devData, this.virtualDeviceId,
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
            // An index at or above the bus count is ignored.
            if (idx < NUM_SUM_BUS) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
