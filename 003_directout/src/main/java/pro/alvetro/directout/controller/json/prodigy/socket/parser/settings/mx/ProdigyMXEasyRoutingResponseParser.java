/*
 * Applies the device's easy-routing patch state to the stored values. The payload is an array of
 * [destination, source] pairs. For each pair, the per-device ProdigyMXEasyRoutingHelper turns the
 * destination into the id of the value holding its patch. That value is then set to the source
 * number and queued through EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.ProdigyMXEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXEasyRoutingResponseParser extends ProdigyResponseParser {
    private final ProdigyMXEasyRoutingHelper prodigyMXEasyRoutingHelper;

    public ProdigyMXEasyRoutingResponseParser(ProdigyMXDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        // Fetched once for this virtual device, so every lookup in parse uses that device's
        // destination-to-value mapping.
        prodigyMXEasyRoutingHelper = ProdigyMXEasyRoutingHelper.getInstance(super.virtualDeviceId);
    }

    /**
     * No child parsers are needed; all the work happens in parse.
     */
    @Override
    protected void initObjects() {

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int coredDst = jsonNode.get(0).asInt();
            int coredSrc = jsonNode.get(1).asInt();

            // A destination of -1 is skipped; an entry such as [3, 12] goes on to look up
            // destination 3 and, if it is mapped, stores 12 in its patch value.
            if (coredDst != -1) {
                long patchValueId = prodigyMXEasyRoutingHelper.getRoutingValueIdentifier(coredDst);
                // -1 from the helper means the destination has no routing value, so the entry is
                // ignored.
                if (patchValueId != -1) {
                    Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
                    // The Value object taken from the buffer is updated and then handed back to
                    // the buffer at low priority.
                    patchValue.setValue(coredSrc);
                    EventTimeoutBuffer.setValueLowPriority(patchValue);
                }
            }
        }
    }
}
