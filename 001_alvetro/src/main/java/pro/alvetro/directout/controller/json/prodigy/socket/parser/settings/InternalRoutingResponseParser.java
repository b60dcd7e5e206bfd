/*
 * Applies internal routing updates for an MP device. For each [destination, source] pair it finds
 * the routing Value for the destination and stores the source translated into an alvetro input
 * ordinal. The Value ids come from a ProdigyMPRawRoutingHelper obtained once per parser for this
 * virtual device. initObjects prepares nothing.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.ProdigyMPRawRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * This class parses internal routing remote code.
 * 
 * @see ProdigyResponseParser
 */
public class InternalRoutingResponseParser extends ProdigyResponseParser {

    /**
     * Maps routing destinations to Value ids. It is obtained in the constructor for this virtual
     * device.
     */
    private final ProdigyMPRawRoutingHelper prodigyMPRawRoutingHelper;

    public InternalRoutingResponseParser(ProdigyMPDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);

        prodigyMPRawRoutingHelper = ProdigyMPRawRoutingHelper.getInstance(virtualDeviceId);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Each entry must be an array of at least two numbers, destination first and source
            // second.
            int coredDst = jsonNode.get(0).asInt();
            int coredSrc = jsonNode.get(1).asInt();

            // Destinations are shifted by this offset before the lookup, so destination 3 is
            // looked up as 515.
            int DSP_ORDINAL_OFFSET = 512;

            long patchValueId = prodigyMPRawRoutingHelper.getValueIdentifier(coredDst + DSP_ORDINAL_OFFSET);
            Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
            // The source is converted to a alvetro input ordinal and stored without a range check.
            int alvetroIn = devData.getConstants().coredToAlvetroIn(coredSrc);
            patchValue.setValue(alvetroIn);
            // Passes the updated patch Value back through setValueLowPriority.
            EventTimeoutBuffer.setValueLowPriority(patchValue);
        }
    }
}
