/*
 * Sends one module's tx array of [slotIndex, slotSettings] pairs to two slot parsers. Each module
 * owns two consecutive global slots, so initObjects maps local slot i to global slot 2*module+i.
 * parse picks the child by the local index in each pair.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.netbaseduo.tx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NetbaseDuoSlotSettingsArrayResponseParser extends ASMResponseParser<ASMDevData>
{

    private NetbaseDuoSlotResponseParser[] parsers;

    public NetbaseDuoSlotSettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx)
    {
        super(devData, virtualDeviceId, false, moduleIdx);
        init();
    }

    @Override
    protected void initObjects()
    {
        int IDX_MODULE = idx[0];
        // For example, module 1 gives OFFSET 2, so its two children cover global slots 2 and 3.
        int OFFSET = 2 * IDX_MODULE;
        parsers = new NetbaseDuoSlotResponseParser[2]; //every module has 2 slots
        for (int i=0; i<parsers.length; i++){
            int slot = i + OFFSET;
            parsers[i] = new NetbaseDuoSlotResponseParser(devData, virtualDeviceId, slot);
        }

    }

    @Override
    protected void parse(JsonNode payload) throws Exception
    {
        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }
        //payload : {0,{first slot values}},{1,{second slot values}}

        for(int i=0; i<payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // The index in each pair is local to the module (0 or 1), not the global slot number.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Entries with a local index of 2 or higher are dropped.
            if(idx < 2){ //every module has 2 slots
                parsers[idx].invokeParser(value);
            }
        }
    }
}
