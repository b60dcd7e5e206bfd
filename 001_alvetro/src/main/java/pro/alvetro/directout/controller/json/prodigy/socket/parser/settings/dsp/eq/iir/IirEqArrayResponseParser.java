/*
 * Sends array updates for 32 IIR equalizers to one child parser per equalizer. initObjects reads
 * the value-id map from getValuesIdMap and builds each child with its own equalizer ids and its
 * own block of filter ids. parse then walks the payload's [index, value] pairs and passes each
 * value to the matching child's invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.iir;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class IirEqArrayResponseParser extends ProdigyResponseParser {

    private IirEqResponseParser[] parsers;

    public IirEqArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new IirEqResponseParser[32];
        Map<String, List<Map<String, Long>>> valueIdMap = getValuesIdMap();
        List<Map<String, Long>> equalizersList = valueIdMap.get("iirEq");
        // six filters per equalizer
        List<List<Map<String, Long>>> filtersList = Lists.partition(valueIdMap.get("iirFilter"), 6);
        // Equalizer i gets the i-th iirEq map and the i-th block of six iirFilter maps, so i = 2
        // uses filter maps 12 to 17. Both lists must reach 32 entries or blocks, or List.get
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new IirEqResponseParser(devData, virtualDeviceId, equalizersList.get(i), filtersList.get(i));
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
            // Each element must be a two-item array of [index, value]. Indices of 32 or more are
            // skipped, so such updates are dropped without error.
            int idx = jsonNode.get(0).asInt();
            value = jsonNode.get(1);
            if (idx < 32) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
