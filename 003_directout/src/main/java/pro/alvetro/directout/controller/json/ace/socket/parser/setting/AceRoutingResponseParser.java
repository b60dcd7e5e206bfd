/*
 * Applies routing pairs from the device to patch values: each destination is converted to an
 * output number, each source to an input number, and the input is stored in the value the routing
 * helper gives for that output. The helper is fetched once per virtual device in the constructor,
 * and initObjects has nothing to resolve.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ace.AceRoutingHelper;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceRoutingResponseParser extends ASMResponseParser<ASMDevData> {

    private final AceRoutingHelper routingHelper;

    public AceRoutingResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);

        routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        // At most 784 pairs are processed and any further elements are ignored; a shorter array is
        // read in full.
        int lastElementIdx = Math.min(payload.size(), 784);

        for (int i = 0; i < lastElementIdx; i++) {
            JsonNode jsonNode = payload.get(i);

            ASMConstants constants = devData.getConstants();
            int coredDst = jsonNode.get(0).asInt();
            int alvetroOut;
            // Destinations below 2048 need mapping; higher ones are used as they are
            if (coredDst < 2048) {
                alvetroOut = constants.coredToAlvetroOut(coredDst);
                // A mapping result of -1 is treated as a destination with no output number, so
                // that pair is dropped and the loop moves on.
                if (alvetroOut == -1) {
                    continue;
                }
            } else {
                alvetroOut = coredDst;
            }

            // Example: [2050, 7] keeps 2050 as the output and stores coredToAlvetroIn(7) in that
            // output's patch value.
            int coredSrc = jsonNode.get(1).asInt();
            int alvetroIn = constants.coredToAlvetroIn(coredSrc);

            long patchValueId = routingHelper.getRoutingValueIdentifier(alvetroOut);
            Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
            patchValue.setValue(alvetroIn);
            EventTimeoutBuffer.setValueLowPriority(patchValue);
        }
    }
}
