package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.ProdigyMCEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Converts routing updates from a Prodigy MC device into patch values of the virtual device. Each
 * [destination, source] pair is first mapped from device numbering to virtual numbering.
 * ProdigyMCEasyRoutingHelper, fetched once per virtual device, gives the Value id that holds the
 * patch for an output. The mapped source index is written into that Value.
 */
public class RoutingResponseParser extends ProdigyResponseParser {

    private final ProdigyMCEasyRoutingHelper prodigyMCEasyRoutingHelper;
    /**
     * Typed as ProdigyMCDevData so getConstants can be used without a cast in parse.
     */
    private final ProdigyMCDevData devData;

    public RoutingResponseParser(ProdigyMCDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        this.prodigyMCEasyRoutingHelper = ProdigyMCEasyRoutingHelper.getInstance(virtualDeviceId);
        this.devData = devData;
    }

    /**
     * Routing keeps no per-device list, because the helper supplies value ids on demand.
     */
    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            final JsonNode jsonNode = payload.get(i);
            final int coredDst = jsonNode.get(0).asInt();
            // Each element is a pair: the device destination output first, then its source input.
            final int coredSrc = jsonNode.get(1).asInt();

            final int alvetroOut = devData.getConstants().coredToAlvetroOut(coredDst);
            // Only the destination is checked for -1; destinations without a virtual output are
            // skipped.
            if (alvetroOut != -1) {
                final int alvetroIn = devData.getConstants().coredToAlvetroIn(coredSrc);
                // For example, [5, 2] looks up the patch Value for coredToAlvetroOut(5) and sets
                // it to coredToAlvetroIn(2).
                final long patchValueId = prodigyMCEasyRoutingHelper.getValueIdentifier(alvetroOut);
                final Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
                patchValue.setValue(alvetroIn);
                // The patch Value is updated through the low-priority setter, like the channel
                // updates in the other parsers.
                EventTimeoutBuffer.setValueLowPriority(patchValue);
            }
        }
    }
}
