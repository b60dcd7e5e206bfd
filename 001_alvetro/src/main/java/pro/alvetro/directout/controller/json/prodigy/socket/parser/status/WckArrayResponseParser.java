/*
 * Spreads a wck status array over one WckResponseParser per wck input, with the number of inputs
 * taken from the device constants.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class WckArrayResponseParser extends ProdigyResponseParser
{
    private int WCK_COUNT;
    private WckResponseParser[] parsers;

    public WckArrayResponseParser(ProdigyDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects()
    {
        // Each child receives its array position as its index and uses it to build its own
        // property names.
        WCK_COUNT = devData.getConstants().WCKSs();
        parsers = new WckResponseParser[WCK_COUNT];
        for (int i = 0; i < parsers.length; i++)
        {
            parsers[i] = new WckResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception
    {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        // each entry is [index, value]
        for (int i = 0; i < payload.size(); i++)
        {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Indices at or beyond the configured count are dropped. With two inputs,
            // [[0,{...}],[3,{...}]] feeds parsers[0] and skips the second entry.
            if (idx < WCK_COUNT) parsers[idx].invokeParser(value);
        }
    }
}
