/*
 * Handles a group-settings object for an Ace device. The fading_coefficient field is written to a
 * device property, and the nested sections named in initParsers are passed to child parsers.
 * initObjects looks up the property id once from the virtual device's property map, and parse
 * depends on that id being set first. The channel section uses an Ace-specific parser, while the
 * assignment, delay and eq_fir sections reuse group parsers from the prodigy package. All of them
 * share the same devData and virtualDeviceId.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupDSPAssignmentResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupDelayArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupDelayAssignmentResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupEqFirAssignmentResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupFirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupOutputAssignmentResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceGroupResponseParser extends ASMResponseParser<AceDevData> {

    /**
     * Id of the property stored under fadingCoefficient in the virtual device's property map; it
     * is resolved once in initObjects so parse does not look it up for every message.
     */
    private long fadingGroupId;

    public AceGroupResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The map must contain fadingCoefficient: the Long is unboxed into a primitive long, so a
        // missing key throws a NullPointerException during initialisation.
        fadingGroupId = propertyMap.get("fadingCoefficient");
    }

    @Override
    protected void initParsers() {
        // Each key names a field of the group payload, and each child parser gets the same devData
        // and virtualDeviceId, so all of them write to the same virtual device.
        addParser("channel", new AceGroupChannelArrayResponseParser(devData, virtualDeviceId));

        addParser("output_assignment", new GroupOutputAssignmentResponseParser(devData, virtualDeviceId));
        addParser("dsp_assignment", new GroupDSPAssignmentResponseParser(devData, virtualDeviceId));
        addParser("delay_assignment", new GroupDelayAssignmentResponseParser(devData, virtualDeviceId));
        addParser("delay", new GroupDelayArrayResponseParser(devData, virtualDeviceId));
        addParser("eq_fir_assignment", new GroupEqFirAssignmentResponseParser(devData, virtualDeviceId));
        addParser("eq_fir", new GroupFirEqArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

        // Group settings arrive as one JSON object; an array or scalar here is rejected by
        // exception rather than skipped.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // The field is optional: a payload without fading_coefficient changes no property, and no
        // other top-level field is read here.
        if (payload.has("fading_coefficient")) {
            JsonNode jsonNode = payload.get("fading_coefficient");
            // asDouble converts numbers and numeric text, so 0.75 gives 0.75, while a non-numeric
            // node yields Jackson's default of 0.0.
            double fading_coefficient = jsonNode.asDouble();
            Property property = EventTimeoutBuffer.getProperty(fadingGroupId);
            property.setValue(fading_coefficient);
            // Fetch, set, then hand back to the buffer at low priority, the same three steps the
            // other parsers in this package use to publish a change.
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
