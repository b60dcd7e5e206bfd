/*
 * Applies the force-source settings of two MADI redundancy entries from an array of [index, value]
 * pairs. initObjects reads the forceSource id from the first two maps of the madi_redundancy list
 * in getValuesIdMap(). parse then writes each pair's integer value to the id selected by the
 * pair's index through EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceMadiRedundancyForceResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String FORCE_SOURCE = "force_source";

    /**
     * Force-source value ids in the order of the madi_redundancy list; index i of an incoming pair
     * maps to element i.
     */
    private List<Long> forceSourceIds;


    public AceMadiRedundancyForceResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        forceSourceIds = new LinkedList<>();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> madiForceSourceList = valuesIdMap.get("madi_redundancy");
        // Only the first two entries are read, so the madi_redundancy list must hold at least two
        // maps, or get throws IndexOutOfBoundsException.
        forceSourceIds.add(madiForceSourceList.get(0).get("forceSource"));
        forceSourceIds.add(madiForceSourceList.get(1).get("forceSource"));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {

            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();

            int valueToSet = jsonNode.get(1).asInt();

            // Both bounds are checked, so negative or too-large indices are ignored. For example,
            // [[1,2]] sets the second force-source value to 2, while [[2,0]] changes nothing.
            if(idx >= 0 && idx < forceSourceIds.size()){
                Long forceSourceId = forceSourceIds.get(idx);
                Value value = EventTimeoutBuffer.getValue(forceSourceId);
                value.setValue(valueToSet);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }

    }
}
