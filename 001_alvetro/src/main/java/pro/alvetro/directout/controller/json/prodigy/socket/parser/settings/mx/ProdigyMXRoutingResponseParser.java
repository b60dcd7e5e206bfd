/*
 * Applies easy-routing patch reports, where each array element is [destination, source]. The
 * source number is written into the patch value that the routing helper for this virtual device
 * maps to that destination. The constructor fetches the helper once, and initObjects has nothing
 * to prepare. Entries with destination -1, and entries the helper resolves to -1, are skipped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.ProdigyMXEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXRoutingResponseParser extends ProdigyResponseParser {

    /**
     * Fetched once per parser by virtual device id, and reused for every destination lookup.
     */
    private final ProdigyMXEasyRoutingHelper prodigyMXEasyRoutingHelper;

    public ProdigyMXRoutingResponseParser(ProdigyMXDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
        prodigyMXEasyRoutingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
    }


    @Override
    protected void initObjects() {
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

            // Entries with destination -1 are skipped before the helper is asked.
            if (coredDst == -1) {
                continue;
            }

            long patchValueId = prodigyMXEasyRoutingHelper.getRoutingValueIdentifier(coredDst);

            // If the helper returns -1, the entry is left unapplied. Otherwise, e.g. [5, 12]
            // stores source 12 in the patch value mapped to destination 5.
            if (patchValueId != -1) {
                Value patchValue = EventTimeoutBuffer.getValue(patchValueId);
                patchValue.setValue(coredSrc);
                EventTimeoutBuffer.setValueLowPriority(patchValue);
            }

        }

    }
}
