/*
 * Groups four monitoring sub-parsers under the keys routing, monitor_1, monitor_2 and label,
 * registering one instance of each through addParser with the same device data and virtual device
 * id. It keeps no state of its own: initObjects is empty, and parse only rejects a payload that is
 * not a JSON object.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MonitoringResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String ROUTING = "routing";
    public static final String MONITOR1 = "monitor_1";
    public static final String MONITOR2 = "monitor_2";
    public static final String LABEL = "label";

    public MonitoringResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initParsers() {
        // Keys come from the public constants above, so renaming a constant changes the key each
        // child is registered under.
        addParser(ROUTING, new MonitoringRoutingArrayResponseParser(devData, virtualDeviceId));
        addParser(MONITOR1, new MonitoringSource1ArrayResponseParser(devData, virtualDeviceId));
        addParser(MONITOR2, new MonitoringSource2ArrayResponseParser(devData, virtualDeviceId));
        addParser(LABEL, new MonitoringLabelArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
    }
}
