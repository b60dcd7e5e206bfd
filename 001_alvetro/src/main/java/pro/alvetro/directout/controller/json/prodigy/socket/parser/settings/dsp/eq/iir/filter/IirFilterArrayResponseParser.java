/*
 * Sends array updates for the six filters of one equalizer to six IirFilterResponseParser
 * children. The children are built in initObjects, each from one map in filtersValue. The
 * constructor stores that list before init, so it is ready when the children are built.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.iir.filter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class IirFilterArrayResponseParser extends ProdigyResponseParser {
    private IirFilterResponseParser[] parsers;
    private final List<Map<String, Long>> filtersValue;

    public IirFilterArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Map<String, Long>> filtersValue) {
        super(devData, virtualDeviceId, false);
        this.filtersValue = filtersValue;
        init();
    }

    @Override
    protected void initObjects() {
        parsers = new IirFilterResponseParser[6];
        for (int i = 0; i < parsers.length; i++) {
            // Filter i uses the i-th id map, so filtersValue needs at least six maps or get
            // throws.
            parsers[i] = new IirFilterResponseParser(devData, virtualDeviceId, filtersValue.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        JsonNode value;
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Payload items are [index, value] pairs. Indices of 6 or more are ignored, so an
            // update for a seventh filter changes nothing.
            int idx = jsonNode.get(0).asInt();
            value = jsonNode.get(1);
            if (idx < 6) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
