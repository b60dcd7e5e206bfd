/*
 * Builds one InputManagerSettingsResponseParser per input manager from the value id map. It then
 * sends each [index, settings] pair of an incoming array to the parser for that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.inmng;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class InputManagerSettingsArrayResponseParser extends ASMResponseParser<ASMDevData>{

    private InputManagerSettingsResponseParser [] parsers;

    public InputManagerSettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        final ASMConstants constants = devData.getConstants();
        int IN_MNG = constants.INPUT_MANAGERs();
        parsers = new InputManagerSettingsResponseParser [IN_MNG];
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // Entry id maps are split into groups of six, one group per manager in order. With two
        // managers, maps 6 to 11 go to manager 1. The list needs six maps per manager, since
        // EntryArrayResponseParser reads six from its group.
        List<List<Map<String, Long>>> entriesList = Lists.partition(valuesIdMap.get("in_mng_entries"), 6);
        // in_mng_facade holds one id map per manager, read by position.
        List<Map<String, Long>> values = valuesIdMap.get("in_mng_facade");
        for (int i=0; i<IN_MNG; i++) {
            parsers[i] = new InputManagerSettingsResponseParser(devData, virtualDeviceId, values.get(i), entriesList.get(i));
        }
    }

    @Override
    protected void parse( JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException( "Payload should be an array" );
        }
        ASMConstants constants = devData.getConstants();
        int IN_MNG = constants.INPUT_MANAGERs();
        for (int i=0; i<payload.size(); i++) {
            JsonNode jsonNode = payload.get( i );
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Indices at or above the manager count are skipped.
            if (idx < IN_MNG) {
                parsers[idx].invokeParser( value );
            }
        }
    }
}
