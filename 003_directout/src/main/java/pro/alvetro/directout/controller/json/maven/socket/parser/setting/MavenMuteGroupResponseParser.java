/*
 * Turns mute-all flags for groups of ports into boolean properties. initObjects builds an ordered
 * array of property ids: one per MADI port, two for the network ports, and one for all slots when
 * the device has any. parse reads [index, value] pairs and sets the property at that index to true
 * when the value is 1, and to false for any other number.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Parses Mute-Groups
 */
public class MavenMuteGroupResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Position order follows initObjects. For example, with 2 MADIs and at least one slot, indices
     * 0-1 are MADI, 2-3 are network, 4 is slots, and the length is 5.
     */
    private Long[] muteGroupIdentifiers;

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenMuteGroupResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * @see ASMResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        // A key missing from the property map still takes a position, holding a null id.
        List<Long> muteGroupsIdentifiersList = new LinkedList<>();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        int NUM_MADI = devData.getConstants().MADIs();
        String property;
        Long asLong;
        for (int i = 0; i < NUM_MADI; i++) {
            property = "muteAllMadi" + (i + 1);
            asLong = propertyMap.get(property);
            muteGroupsIdentifiersList.add(asLong);
        }
        // The network count is fixed at 2 and does not come from the device constants.
        int NUM_NET = 2;
        for (int i = 0; i < NUM_NET; i++) {
            property = "muteAllNetwork" + (i + 1);
            asLong = propertyMap.get(property);
            muteGroupsIdentifiersList.add(asLong);
        }
        int NUM_SLOTS = devData.getConstants().SLOTs();
        // With no slots the array ends after the network entries, so an index meant for slots
        // falls out of range and is skipped.
        if (NUM_SLOTS > 0) {
            asLong = propertyMap.get("muteAllSlots");
            muteGroupsIdentifiersList.add(asLong);
        }
        muteGroupIdentifiers = muteGroupsIdentifiersList.toArray(new Long[0]);
    }

    /**
     * Parses json node on the far branch
     *
     * @param payload json node to parse on specific branch
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        JsonNode node;
        int idx;
        for (int i = 0; i < payload.size(); i++) {
            node = payload.get(i);
            idx = node.get(0).asInt(); //first is always index of element
            // The index is checked at both ends; entries outside the range are ignored without an
            // error.
            if (idx >= 0 && idx < muteGroupIdentifiers.length) {
                // Only an integer value of exactly 1 mutes; 0, 2 or any other number writes false.
                boolean mute = node.get(1).asInt() == 1;
                Property property = EventTimeoutBuffer.getProperty(muteGroupIdentifiers[idx]);
                property.setValue(mute);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
    }
}
