/*
 * Turns a routing payload of destination/source pairs into patch values. Each pair's destination
 * and source numbers are mapped through the device constants. The mapped input number is then
 * written into the routing Value that MavenRoutingHelper names for that output and queued at low
 * priority.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.maven.MavenRoutingHelper;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenRoutingResponseParser extends ASMResponseParser<ASMDevData> {
    private final MavenRoutingHelper routingHelper;

    /**
     * devData must be non-null because parse reads its constants. The helper is fetched once per
     * device id and reused for every pair.
     */
    public MavenRoutingResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            ASMConstants constants = devData.getConstants();
            int coredDst = jsonNode.get(0).asInt();

            int alvetroOut;

            // Destinations below 2048 are translated and dropped when the constants return -1.
            // Destinations from 2048 up are used unchanged, so the pair [2050, 7] writes the
            // translated source 7 into output 2050's routing value.
            if (coredDst < 2048) {
                alvetroOut = constants.coredToAlvetroOut(coredDst);
                if (alvetroOut == -1) {
                    continue;
                }
            } else {
                alvetroOut = coredDst;
            }

            // Unlike the destination, the source always goes through the constants, whatever its
            // range.
            int coredSrc = jsonNode.get(1).asInt();
            int alvetroIn = constants.coredToAlvetroIn(coredSrc);

            long patchValueId = routingHelper.getRoutingValueIdentifier(alvetroOut);
            Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
            patchValue.setValue(alvetroIn);
            EventTimeoutBuffer.setValueLowPriority(patchValue);
        }
    }
}
