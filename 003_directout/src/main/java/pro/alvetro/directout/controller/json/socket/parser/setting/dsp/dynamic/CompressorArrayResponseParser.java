/*
 * Routes a JSON array of dynamics settings to one CompressorResponseParser per dynamics block,
 * sized by the DYNAMICs() count from the device constants. initObjects must run before parse,
 * because parse reads the parsers array and NUM_DYNAMIC that it fills; each element parser gets
 * the map at the same position in the "dynamic" list, which must hold at least that many entries.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.dynamic;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class CompressorArrayResponseParser extends ASMResponseParser<ASMDevData>{

    private CompressorResponseParser parsers[];
    private int NUM_DYNAMIC;

    public CompressorArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        ASMConstants constants = devData.getConstants();
        NUM_DYNAMIC = constants.DYNAMICs();
        parsers = new CompressorResponseParser[NUM_DYNAMIC];
        List<Map<String, Long>> dynamicList = getValuesIdMap().get("dynamic");
        for(int i = 0; i < parsers.length; i++){
            parsers[i] = new CompressorResponseParser(devData, virtualDeviceId, dynamicList.get(i));
        }
    }
    @Override
    protected void parse(JsonNode payload) throws Exception {
        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }
        for(int i = 0; i < payload.size(); i++){
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // An index at or above NUM_DYNAMIC is dropped rather than forwarded.
            if(idx < NUM_DYNAMIC) parsers[idx].invokeParser(value);
        }
    }
}
