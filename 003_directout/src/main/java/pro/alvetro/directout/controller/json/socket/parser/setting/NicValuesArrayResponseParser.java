/*
 * Routes an array of [index, object] pairs for one network module to two NicValuesResponseParser
 * children, one per NIC of that module. Unlike the NetBase Duo variant, it passes the local index
 * 0 or 1 straight through. Each child then locates its own entry in net_nic.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class NicValuesArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private NicValuesResponseParser[] parsers;

    public NicValuesArrayResponseParser(ASMDevData devData,
                                        long virtualDeviceId,
                                        int aoipIdx) {
        super(devData, virtualDeviceId, aoipIdx);
    }

    @Override
    protected void initObjects() {
        int MODULE_IDX = idx[0];

        parsers = new NicValuesResponseParser[2];

        for (int i = 0; i < parsers.length; ++i) {
            // Child i reads entry i of the module's two-entry slice of net_nic.
            parsers[i] = new NicValuesResponseParser(devData, virtualDeviceId, MODULE_IDX, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); ++i) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // The first element of each pair selects the child and the second is its payload;
            // indices of 2 or more are dropped.
            if (idx < 2) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
