/*
 * Handles the monitoring settings object of an Ace device. The solo_bus_enabled flag is written to
 * a property, and five nested sections (routing, both monitor sources, labels and monitoring mode)
 * are passed to child parsers. initObjects both resolves the soloBus property id and registers the
 * child parsers via addParser, so those keys are bound only once initObjects has run.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MonitoringSource1ArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MonitoringSource2ArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.SoloBusModeArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceMonitoringSettingsResponseParser extends ASMResponseParser<AceDevData> {

    /**
     * Id of the soloBus property, read in initObjects and used only for solo_bus_enabled.
     */
    private Long soloBusId;

    public AceMonitoringSettingsResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        soloBusId = virtualDevice.getPropertyMap().get("soloBus");


        // routing and label go to the Ace parsers for the six outputs; monitor_1, monitor_2 and
        // monitoring_mode reuse parsers from other packages.
        addParser("routing", new AceMonitoringRoutingArrayResponseParser(devData, virtualDeviceId));
        addParser("monitor_1", new MonitoringSource1ArrayResponseParser(devData, virtualDeviceId));
        addParser("monitor_2", new MonitoringSource2ArrayResponseParser(devData, virtualDeviceId));
        addParser("label", new AceMonitoringLabelArrayResponseParser(devData, virtualDeviceId));
        addParser("monitoring_mode", new SoloBusModeArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

        // An object is required here; other node types throw instead of being skipped.
        if(!payload.isObject()){
            throw new IllegalArgumentException("Payload should be an object");
        }

        // When the field is absent, the soloBus property is left unchanged.
        if (payload.has("solo_bus_enabled")) {
            JsonNode jsonNode = payload.get("solo_bus_enabled");
            // asBoolean accepts JSON true, nonzero numbers or the text "true"; anything else is
            // false.
            boolean soloBusEnabled = jsonNode.asBoolean();

            Property property = EventTimeoutBuffer.getProperty(soloBusId);
            property.setValue(soloBusEnabled);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

    }
}
