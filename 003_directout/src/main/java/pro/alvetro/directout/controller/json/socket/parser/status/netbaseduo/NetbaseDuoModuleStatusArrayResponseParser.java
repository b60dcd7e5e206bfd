/*
 * Splits a Netbase Duo module status array into per-module updates. initObjects builds one
 * NetbaseDuoModuleStatusResponseParser per module, with the count taken from the AOIPs device
 * constant. parse routes each [index, value] pair to the parser at that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.netbaseduo;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NetbaseDuoModuleStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_MODULES;

    private NetbaseDuoModuleStatusResponseParser[] parsers;

    public NetbaseDuoModuleStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The same count bounds both the parser array and the index check in parse.
        NUM_MODULES = devData.getConstants().AOIPs();

        parsers = new NetbaseDuoModuleStatusResponseParser[NUM_MODULES];

        for (int idx = 0; idx < parsers.length; idx++)
            parsers[idx] = new NetbaseDuoModuleStatusResponseParser(devData, virtualDeviceId, idx);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // An index at or above NUM_MODULES is skipped. For example, with 2 modules, a pair [2,
            // {...}] changes nothing.
            if (idx < NUM_MODULES)
                parsers[idx].invokeParser(value);
        }
    }
}
