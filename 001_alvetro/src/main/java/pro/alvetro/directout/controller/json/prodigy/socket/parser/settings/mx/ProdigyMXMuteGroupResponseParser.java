/*
 * Mirrors mute-all group states from the device onto virtual device properties. initObjects reads
 * this virtual device's property id map and builds an eight-slot array. Slots 0 to 5 hold the ids
 * of "muteAllNetwork1" to "muteAllNetwork6", and slots 6 and 7 hold those of "muteAllMadi1" and
 * "muteAllMadi2". parse takes [index, state] pairs, sets true for state 1 and false otherwise on
 * the slot's property, and hands it to EventTimeoutBuffer with setPropertyLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXMuteGroupResponseParser extends ProdigyResponseParser {
    private Long[] muteGroupIdentifiers;

    public ProdigyMXMuteGroupResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        List<Long> muteGroupsIdentifiersList = new LinkedList<>();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        String property;
        // The +1 turns the zero-based loop index into a 1-based suffix, so netIdx 0 looks up
        // "muteAllNetwork1". The network loop must run before the second loop to keep the slot
        // order.
        for (int netIdx = 0; netIdx < 6; netIdx++) {
            property = "muteAllNetwork" + (netIdx + 1);
            Long asLong = propertyMap.get(property);
            muteGroupsIdentifiersList.add(asLong);
        }

        for (int madiIdx = 0; madiIdx < 2; madiIdx++) {
            property = "muteAllMadi" + (madiIdx + 1);
            Long asLong = propertyMap.get(property);
            muteGroupsIdentifiersList.add(asLong);
        }

        muteGroupIdentifiers = muteGroupsIdentifiersList.toArray(new Long[]{});

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();

            // Only indexes 0 to 7 are used, and the state is read only after the index passes this
            // check. [6, 1] sets the "muteAllMadi1" property to true.
            if (idx >= 0 && idx < muteGroupIdentifiers.length) {
                boolean mute = jsonNode.get(1).asInt() == 1;
                Property property = EventTimeoutBuffer.getProperty(muteGroupIdentifiers[idx]);
                property.setValue(mute);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
    }
}
