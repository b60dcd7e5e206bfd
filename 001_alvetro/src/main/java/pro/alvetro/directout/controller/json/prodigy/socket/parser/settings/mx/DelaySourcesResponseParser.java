/*
 * Applies delay-source routing updates from the device to stored values. Each payload entry is a
 * [coredDst, coredSrc] pair. The routing helper for this virtual device, fetched in initObjects,
 * maps coredDst to a value id; that value is set to coredSrc and handed to EventTimeoutBuffer with
 * setValueLowPriority. parse relies on initObjects having set routingHelper first.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.ProdigyMXEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DelaySourcesResponseParser extends ProdigyResponseParser {
    private ProdigyMXEasyRoutingHelper routingHelper;

    public DelaySourcesResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        routingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int coredDst = jsonNode.get(0).asInt();
            int coredSrc = jsonNode.get(1).asInt();

            // A coredDst of -1 is skipped, as is a destination for which the helper returns -1.
            // Only pairs with a known value id are written: [4, 12] sets the value mapped from
            // coredDst 4 to 12.
            if(coredDst != -1) {
                long patchValueId = routingHelper.getDelaySourceIdentifier(coredDst);
                if (patchValueId != -1) {
                    Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
                    patchValue.setValue(coredSrc);
                    EventTimeoutBuffer.setValueLowPriority(patchValue);
                }
            }
        }
    }
}
