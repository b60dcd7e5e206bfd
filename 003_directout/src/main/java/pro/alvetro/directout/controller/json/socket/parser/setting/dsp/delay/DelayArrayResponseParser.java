/*
 * Routes a JSON array of delay settings to one DelayResponseParser per delay, sized by the
 * DELAYs() count from the device constants. initObjects fills the parsers array and NUM_DELAY, and
 * gives each element parser the map at the same position in the "delay" list, which must hold at
 * least that many entries; parse must come after it, because it reads both.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.delay;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class DelayArrayResponseParser extends ASMResponseParser<ASMDevData>{

    private DelayResponseParser parsers[];
    private int NUM_DELAY;

    public DelayArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        ASMConstants constants = devData.getConstants();
        NUM_DELAY = constants.DELAYs();
        parsers = new DelayResponseParser[NUM_DELAY];
        List<Map<String, Long>> delayList = getValuesIdMap().get("delay");
        for(int i = 0; i < parsers.length; i++){
            parsers[i] = new DelayResponseParser(devData, virtualDeviceId, delayList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }
        // Entries are handled in array order, and one whose index is at or above NUM_DELAY is
        // skipped, so [[0,{...}],[5,{...}]] with four delays updates only parsers[0].
        for(int i = 0; i < payload.size(); i++){
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if(idx < NUM_DELAY) parsers[idx].invokeParser(value);
        }
    }
}
