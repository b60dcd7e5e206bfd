/*
 * Extends the monitoring settings parser with solo-bus support. A solo_bus_enabled flag in the
 * payload is written to a device property. A child parser handling the per-output solo-bus
 * monitoring modes is registered under the monitoring_mode key. initObjects resolves the property
 * id once from the virtual device's property map, and parse reuses it for every payload.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MonitoringResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MonitoringResponseParserWithSoloBus extends MonitoringResponseParser {
    public static final String SOLO_BUS = "solo_bus_enabled";
    public static final String SOLO_BUS_MONITORING_MODE = "monitoring_mode";

    /**
     * Id of the property stored under "soloBus"; it stays null until initObjects has run.
     */
    private Long soloBusId;

    public MonitoringResponseParserWithSoloBus(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        soloBusId = (Long) virtualDevice.getPropertyMap().get("soloBus");
    }

    @Override
    protected void initParsers() {
        super.initParsers();

        // Added after the base class's parsers, keyed by monitoring_mode.
        addParser(SOLO_BUS_MONITORING_MODE, new SoloBusModeArrayResponseParser(
                devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Only the solo_bus_enabled field is read by this override; a payload without it changes
        // nothing here.
        if (payload.has(SOLO_BUS)) {
            JsonNode jsonNode = payload.get(SOLO_BUS);
            // Jackson's asBoolean gives false for anything it cannot read as true, so a malformed
            // flag turns the solo bus off instead of failing.
            boolean soloBusEnabled = jsonNode.asBoolean();

            Property property = EventTimeoutBuffer.getProperty(soloBusId);
            property.setValue(soloBusEnabled);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
