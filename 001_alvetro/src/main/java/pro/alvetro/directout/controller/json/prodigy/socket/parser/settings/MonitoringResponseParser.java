/*
 * Entry point for the monitoring settings object. It holds no ids of its own and only registers
 * four sub-parsers, keyed by the routing, monitor_1, monitor_2 and label field names, each built
 * with the same device data and virtual device id.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class MonitoringResponseParser extends ProdigyResponseParser {
    public static final String ROUTING = "routing";
    public static final String MONITOR1 = "monitor_1";
    public static final String MONITOR2 = "monitor_2";
    public static final String LABEL = "label";

    public MonitoringResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * Left empty because this class resolves no ids itself.
     */
    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        addParser(ROUTING, new MonitoringRoutingArrayResponseParser(devData, virtualDeviceId));
        addParser(MONITOR1, new MonitoringSource1ArrayResponseParser(devData, virtualDeviceId));
        addParser(MONITOR2, new MonitoringSource2ArrayResponseParser(devData, virtualDeviceId));
        addParser(LABEL, new MonitoringLabelArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Only the payload shape is checked here; no fields are read in this method.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
    }
}
