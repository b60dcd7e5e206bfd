/*
 * Copies a group settings update from a Prodigy device into the virtual device. The id of the
 * fading coefficient property is looked up once in initObjects. The sub-parsers for the group's
 * channel, output, DSP, delay and eq/fir keys go to addParser, and which ones depend on the
 * concrete device data type. parse itself reads only fading_coefficient and writes it into that
 * property. parse relies on the id found in initObjects, so initObjects has to run first, and the
 * virtual device must already be in EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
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

/**
 * This class parses group remote codes.
 * 
 * <p>Possible remote codes:</p>
 * 
 * <li>channel - channel voter</li>
 * <li>output_assignment - matrix output assignment</li>
 * 
 * <p>Delay cores only:</p>
 * 
 * <li>delay_assignment - delay cores assignment</li>
 * <li>delay - delay cores voter</li>
 * <li>eq_fir_assignment - eq fir core assignment</li>
 * <li>eq_fir - eq fir cores voter</li>
 * 
 * @see ProdigyResponseParser
 */
public class GroupResponseParser extends ProdigyResponseParser {
    
    /**
     * These are the payload keys. The first seven are each passed to addParser in initParsers,
     * only for the device data types that support them. The fading coefficient key is read
     * directly in parse.
     */
    public static final String GROUP_CHANNEL = "channel";
    public static final String GROUP_OUTPUT_ASSIGNMENT = "output_assignment";
    public static final String GROUP_DSP_ASSIGNMENT = "dsp_assignment";
    public static final String GROUP_DELAY = "delay";
    public static final String GROUP_DELAY_ASSIGNMENT = "delay_assignment";
    public static final String GROUP_EQ_FIR = "eq_fir";
    public static final String GROUP_EQ_FIR_ASSIGNMENT = "eq_fir_assignment";

    public static final String GROUP_FADING_COEFFICIENT = "fading_coefficient";
    
    /**
     * Property id of the fading coefficient. It is filled once by initObjects and stays 0 until
     * then.
     */
    private long fadingGroupId;

    public GroupResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }
    
    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The property map must contain this key. A missing entry gives a null Long, and unboxing
        // it into the primitive field throws NullPointerException.
        fadingGroupId = propertyMap.get("fadingCoefficient");
    }

    @Override
    protected void initParsers() {
        addParser(GROUP_CHANNEL, new GroupChannelArrayResponseParser(devData, virtualDeviceId));
        addParser(GROUP_OUTPUT_ASSIGNMENT, new GroupOutputAssignmentResponseParser(devData, virtualDeviceId));
        // Any device data that is not an MX instance gets the DSP assignment parser. This check
        // and the MP check below are independent of each other.
        if (!(devData instanceof ProdigyMXDevData)) {
            addParser(GROUP_DSP_ASSIGNMENT, new GroupDSPAssignmentResponseParser(devData, virtualDeviceId));
        }
        if (devData instanceof ProdigyMPDevData) {
            // The cast hands the four delay and eq/fir parsers the MP data type that their
            // constructors require.
            ProdigyMPDevData prodigyMPDevData = (ProdigyMPDevData) devData;
            addParser(GROUP_DELAY_ASSIGNMENT, new GroupDelayAssignmentResponseParser(prodigyMPDevData, virtualDeviceId));
            addParser(GROUP_DELAY, new GroupDelayArrayResponseParser(prodigyMPDevData, virtualDeviceId));
            addParser(GROUP_EQ_FIR_ASSIGNMENT, new GroupEqFirAssignmentResponseParser(prodigyMPDevData, virtualDeviceId));
            addParser(GROUP_EQ_FIR, new GroupFirEqArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        }
    }
    
    @Override
    protected void parse(JsonNode payload) {

        // Arrays and scalars are rejected before any key lookup happens.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Only this key is read here. An object without it leaves the property unchanged.
        if (payload.has(GROUP_FADING_COEFFICIENT)) {
            JsonNode jsonNode = payload.get(GROUP_FADING_COEFFICIENT);

            // asDouble gives 0.0 for text that is not a number, so such a value writes 0.0 into
            // the property.
            double fading_coefficient = jsonNode.asDouble();

            // Fetches the property by the id from initObjects, overwrites its value and passes it
            // back through setPropertyLowPriority.
            Property property = EventTimeoutBuffer.getProperty(fadingGroupId);
            property.setValue(fading_coefficient);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
