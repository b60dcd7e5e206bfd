/*
 * Handles the group settings object. initObjects resolves the property id of the fading
 * coefficient, and initParsers registers child parsers under seven sub-keys: the channel array,
 * the output, DSP, delay and EQ/FIR assignments, plus the delay and eq_fir arrays. parse itself
 * only updates the fading coefficient property, and only when the payload is a JSON object.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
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

/**
 * Parses Settings-Group node.
 */
public class MavenGroupResponseParser extends ASMResponseParser<MavenDevData> {

    /**
     * Property id looked up under "fadingCoefficient". If that key is missing, unboxing the null
     * into this long throws NullPointerException in initObjects.
     */
    private long fadingGroupId;

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenGroupResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * @see ASMResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        fadingGroupId = propertyMap.get("fadingCoefficient");
    }

    /**
     * The channel key uses this package's 32-entry array parser. The other keys reuse group
     * parsers from the prodigy package.
     */
    @Override
    protected void initParsers() {
        addParser("channel", new MavenGroupChannelArrayResponseParser(devData, virtualDeviceId));
        addParser("output_assignment", new GroupOutputAssignmentResponseParser(devData, virtualDeviceId));
        addParser("dsp_assignment", new GroupDSPAssignmentResponseParser(devData, virtualDeviceId));
        addParser("delay_assignment", new GroupDelayAssignmentResponseParser(devData, virtualDeviceId));
        addParser("delay", new GroupDelayArrayResponseParser(devData, virtualDeviceId));
        addParser("eq_fir_assignment", new GroupEqFirAssignmentResponseParser(devData, virtualDeviceId));
        addParser("eq_fir", new GroupFirEqArrayResponseParser(devData, virtualDeviceId));
    }

    /**
     * Parses json node on the far branch
     *
     * @param payload json node to parse on specific branch
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        // A payload that is not an object is rejected before any property is written.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // The field is optional; when it is absent the property is left unchanged. Jackson's
        // asDouble turns a value it cannot read as a number into 0.0, and that 0.0 is stored.
        if (payload.has("fading_coefficient")) {
            JsonNode jsonNode = payload.get("fading_coefficient");
            double fading_coefficient = jsonNode.asDouble();
            Property property = EventTimeoutBuffer.getProperty(fadingGroupId);
            property.setValue(fading_coefficient);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
