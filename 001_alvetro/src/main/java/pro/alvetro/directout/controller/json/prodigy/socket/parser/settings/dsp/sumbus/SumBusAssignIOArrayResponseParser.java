/*
 * Splits incoming sum-bus IO assignment updates across 32 per-bus parsers. At setup, the ordered
 * "assign" value ids under "sum_bus_assign_io" are cut into fixed-size chunks, and chunk i is
 * handed to the parser for bus i. At parse time each [bus, object] pair is routed to that bus's
 * parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class SumBusAssignIOArrayResponseParser extends ProdigyResponseParser {

    private SumBusAssignIOResponseParser[] parsers;

    public SumBusAssignIOArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId, false);
        init();
    }

    @Override
    protected void initObjects() {
        parsers = new SumBusAssignIOResponseParser[32];

        // This takes every "assign" id of "sum_bus_assign_io" in list order and cuts the ids into
        // chunks of the constants' SUM_BUS_IO size. Chunk i belongs to bus i, so there must be at least 32
        // chunks.
        List<Long> allBusAssignIoList = getValuesIdMap().get("sum_bus_assign_io").parallelStream()
                .map(map -> map.get("assign")).collect(Collectors.toUnmodifiableList());
        // toUnmodifiableList throws NullPointerException if any map lacks "assign". Example with
        // SUM_BUS_IO at 16: ids 0–15 go to bus 0 and ids 16–31 to bus 1.
        List<List<Long>> busAssignIoList = Lists.partition(allBusAssignIoList, devData.getConstants().SUM_BUS_IO());

        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new SumBusAssignIOResponseParser(devData, virtualDeviceId, i, busAssignIoList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isArray()) {
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // Pairs naming bus 32 or higher are skipped silently.
                if (idx < 32) {
                    parsers[idx].invokeParser(value);
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }
    }
}
