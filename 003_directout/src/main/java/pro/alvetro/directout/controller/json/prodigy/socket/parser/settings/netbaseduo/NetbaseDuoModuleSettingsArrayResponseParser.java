/*
 * Sends an array of [moduleIndex, moduleSettings] pairs to one settings parser per module.
 * initObjects builds one child parser for each module, numbered 0 to N-1, where N is the AOIPs
 * device constant. parse then gives each pair's settings to the child at that pair's index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.netbaseduo;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NetbaseDuoModuleSettingsArrayResponseParser extends ASMResponseParser<ASMDevData>
{

    private NetbaseDuoModuleSettingsResponseParser[] parsers;
    private int NUM_MODULES;

    public NetbaseDuoModuleSettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects()
    {
        // The module count read here is also the bound that parse uses to accept or skip an index.
        NUM_MODULES = devData.getConstants().AOIPs();
        parsers = new NetbaseDuoModuleSettingsResponseParser[NUM_MODULES];
        for (int idx=0; idx<parsers.length; idx++){
            parsers[idx] = new NetbaseDuoModuleSettingsResponseParser(devData, virtualDeviceId, idx);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception
    {
        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }
        //payload : {0,{first module values}},{1,{second module values}}

        for(int i=0; i<payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Each element is a two-item array: item 0 is the module index and item 1 is that
            // module's settings.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Pairs whose index is N or more are skipped; for example, with 2 modules an entry [2,
            // {...}] is ignored.
            if(idx < NUM_MODULES){
                parsers[idx].invokeParser(value);
            }
        }
    }
}
