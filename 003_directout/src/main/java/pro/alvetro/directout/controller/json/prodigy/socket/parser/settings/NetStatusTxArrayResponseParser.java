/*
 * Splits an array of [index, object] pairs across one NetStatusTxResponseParser per AoIP, each
 * created in initObjects with its own index. parse forwards the object of each pair to the child
 * for that index through invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NetStatusTxArrayResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Taken from devData.getConstants().AOIPs() in initObjects. It sizes parsers and bounds the
     * indexes that parse accepts.
     */
    private int AOIP_COUNT;
    private NetStatusTxResponseParser[] parsers;

    public NetStatusTxArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        AOIP_COUNT = devData.getConstants().AOIPs();
        parsers = new NetStatusTxResponseParser[AOIP_COUNT];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new NetStatusTxResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // With AOIPs() returning 2, [1,{...}] reaches parsers[1] and [2,{...}] is dropped.
            if (idx < AOIP_COUNT) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
