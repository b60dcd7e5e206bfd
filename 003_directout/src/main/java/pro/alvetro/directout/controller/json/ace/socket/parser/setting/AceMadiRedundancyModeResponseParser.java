/*
 * Applies the mode setting of two MADI redundancy entries from an array of [index, value] pairs.
 * initObjects reads the mode id from each of the first two maps of the madi_redundancy list, and
 * parse writes the integer value of each pair with index 0 or 1 to the matching id.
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

public class AceMadiRedundancyModeResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String MODE = "mode";

    private List<Long> modeIds;


    public AceMadiRedundancyModeResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        modeIds = new LinkedList<>();
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> modeSourceList = valuesIdMap.get("madi_redundancy");
        // The madi_redundancy list needs at least two maps; their order here decides which pair
        // index reaches which value.
        modeIds.add(modeSourceList.get(0).get("mode"));
        modeIds.add(modeSourceList.get(1).get("mode"));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {

            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();

            // asInt turns the second item into an int; non-numeric text becomes 0 under Jackson's
            // default.
            int valueToSet = jsonNode.get(1).asInt();

            // Out-of-range indices, negative ones included, are skipped, so [[0,1]] sets the first
            // mode value to 1.
            if(idx >= 0 && idx < modeIds.size()){
                Long modeId = modeIds.get(idx);
                Value value = EventTimeoutBuffer.getValue(modeId);
                value.setValue(valueToSet);
                EventTimeoutBuffer.setValueLowPriority(value);
            }

        }


    }
}
