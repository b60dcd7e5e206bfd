/*
 * Splits a network status array into per-network updates. Each element is an [index, value] pair,
 * and the value goes to the per-network parser built for that index in initObjects.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MavenNetStatusArrayResponseParser extends ASMResponseParser<MavenDevData> {

    private int NUM_NET;
    private MavenNetStatusResponseParser[] parsers;

    public MavenNetStatusArrayResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        this.NUM_NET = devData.getConstants().AOIPs();
        // One child parser is made per network the device constants report, and each is bound to
        // its own index.
        this.parsers = new MavenNetStatusResponseParser[NUM_NET];
        for (int i = 0; i < parsers.length; i++)
            parsers[i] = new MavenNetStatusResponseParser(devData, virtualDeviceId, i);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Element 0 of each pair is the network index; element 1 is the status body for that
            // network.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Pairs whose index is at or beyond the device's network count are skipped, so parsers
            // is never read past its end.
            if (idx < NUM_NET)
                parsers[idx].invokeParser(value);
        }
    }
}
