/*
 * Reads a signal group's settings object and stores its fading coefficient as a property of the
 * virtual device. It also registers child parsers for the group's sub-keys. initObjects looks up
 * the property id once from the virtual device's property map, and parse later reads and writes
 * that property through EventTimeoutBuffer, so initObjects must run before parse. Which child
 * parsers are registered depends on the runtime type of devData: the delay parsers are left out
 * for ProdigyMCDevData, and the FIR EQ parsers are added only for ProdigyMPDevData.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupChannelArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupDSPAssignmentResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupDelayArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupDelayAssignmentResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupEqFirAssignmentResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupFirEqArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupOutputAssignmentResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyGroupResponseParser extends ProdigyResponseParser {

    /**
     * Property id for the fading coefficient, filled by initObjects and used by every parse call;
     * it stays 0 until initObjects runs.
     */
    private long fadingGroupId;

    public ProdigyGroupResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        // The property map must hold the key fadingCoefficient: get returns null for an absent
        // key, and assigning that to the long field throws a NullPointerException.
        fadingGroupId = propertyMap.get("fadingCoefficient");

    }

    @Override
    protected void initParsers() {

        // channel, output_assignment and dsp_assignment are registered for every devData type; the
        // two conditional blocks below add more keys depending on the type.
        addParser("channel", new GroupChannelArrayResponseParser(devData, virtualDeviceId));
        addParser("output_assignment", new GroupOutputAssignmentResponseParser(devData, virtualDeviceId));
        addParser("dsp_assignment", new GroupDSPAssignmentResponseParser(devData, virtualDeviceId));

        // Any devData that is not a ProdigyMCDevData instance gets the two delay parsers.
        if (!(devData instanceof ProdigyMCDevData)) {
            addParser("delay_assignment", new GroupDelayAssignmentResponseParser(devData, virtualDeviceId));
            addParser("delay", new GroupDelayArrayResponseParser(devData, virtualDeviceId));
        }

        // The FIR EQ parsers are added only for ProdigyMPDevData instances, and this check is
        // independent of the one above.
        if (devData instanceof ProdigyMPDevData) {
            addParser("eq_fir_assignment", new GroupEqFirAssignmentResponseParser(devData, virtualDeviceId));
            addParser("eq_fir", new GroupFirEqArrayResponseParser(devData, virtualDeviceId));
        }


    }

    @Override
    protected void parse(JsonNode payload) {
        // The group payload must be a JSON object; an array or a value node is rejected before any
        // key is read.
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        // Only fading_coefficient is read here. asDouble keeps a numeric node's value, so 0.5
        // stays 0.5, and gives 0.0 for a node it cannot convert.
        if (payload.has("fading_coefficient")) {
            JsonNode jsonNode = payload.get("fading_coefficient");
            double fading_coefficient = jsonNode.asDouble();

            // The property is fetched by the id from initObjects, given the new value and queued
            // back through setPropertyLowPriority.
            Property property = EventTimeoutBuffer.getProperty(fadingGroupId);
            property.setValue(fading_coefficient);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
