/*
 * Turns an MP device's easy-routing list into patch values. Each entry pairs a device destination
 * with a device source, and the device constants map both to this program's output and input
 * numbers. The input number is then written into the patch value of that output. The helper
 * supplies the value id for each output, and EventTimeoutBuffer holds the values themselves.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.ProdigyMPEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

@SuppressWarnings("Duplicates")
public class ProdigyMPEasyRoutingResponseParser extends ProdigyResponseParser {

    /**
     * Helper obtained for this virtualDeviceId; it maps an output number to the id of its patch
     * value.
     */
    private final ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper;
    /**
     * Kept as ProdigyMPDevData so the constants can be reached without a cast.
     */
    private final ProdigyMPDevData devData;

    public ProdigyMPEasyRoutingResponseParser(ProdigyMPDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        this.prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
        this.devData = devData;
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        // Each element must be a two-item array [destination, source]. For [3, 7], destination 3
        // is mapped to an output and source 7 to an input, and that input number becomes the
        // output's patch value.
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int coredDst = jsonNode.get(0).asInt();
            int coredSrc = jsonNode.get(1).asInt();

            int alvetroOut = devData.getConstants().coredToAlvetroOut(coredDst);

            // coredToAlvetroOut returns -1 for a destination with no output here. Such entries are
            // skipped and no value is touched.
            if (alvetroOut == -1) continue;
            int alvetroIn = devData.getConstants().coredToAlvetroIn(coredSrc);

            long patchValueId = prodigyMPEasyRoutingHelper.getValueIdentifier(alvetroOut);
            Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
            // The value is changed in place and queued through setValueLowPriority, once per
            // routed entry.
            patchValue.setValue(alvetroIn);
            EventTimeoutBuffer.setValueLowPriority(patchValue);
        }
    }

}
