/*
 * Applies routing updates reported by the device to the easy-routing patch values. Each payload
 * element is a [destination, source] pair in the device's numbering. parse converts both ends with
 * the device constants, finds the patch value for the converted output and sets it to the
 * converted input.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.ProdigyMPEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EasyRoutingResponseParser extends ProdigyResponseParser {
    private final ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper;
    /**
     * The same object passed to super, kept with its ProdigyMPDevData type for the cored/alvetro
     * conversions.
     */
    private final ProdigyMPDevData devData;

    @Override
    protected void initObjects() {

    }

    public EasyRoutingResponseParser(ProdigyMPDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        // Obtained once for this virtual device id, the helper maps an output number to the id of
        // that output's patch value.
        prodigyMPEasyRoutingHelper=ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
        this.devData = devData;
    }

    @Override
    protected void parse(JsonNode payload) {
        int coredSrc, coredDst, alvetroIn;
        int alvetroOut;
        long patchValueId;
        Value patchValue;

        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // In each pair the destination comes first and the source second.
            coredDst = jsonNode.get(0).asInt();
            coredSrc = jsonNode.get(1).asInt();
            alvetroOut = devData.getConstants().coredToAlvetroOut(coredDst);
            // Destinations that convert to -1 have no output here and are skipped before any
            // lookup.
            if (alvetroOut == -1) continue;
            alvetroIn = devData.getConstants().coredToAlvetroIn(coredSrc);
            patchValueId = prodigyMPEasyRoutingHelper.getValueIdentifier(alvetroOut);
            patchValue = EventTimeoutBuffer.getValue(patchValueId);
            // The patch value holds the input number routed to this output.
            patchValue.setValue(alvetroIn);
            EventTimeoutBuffer.setValueLowPriority(patchValue);
        }
    }
}
