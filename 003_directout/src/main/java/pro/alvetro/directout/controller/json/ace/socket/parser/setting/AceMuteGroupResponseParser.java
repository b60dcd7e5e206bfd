/*
 * Applies mute-all flags for the device's audio groups from an array of [index, value] pairs.
 * initObjects builds the id list from the device constants: one muteAllMadiN entry per MADI port,
 * then muteAllNetwork1, then muteAllSlots if the device has slots. parse uses each pair's index as
 * the position in that list and stores whether the value equals 1.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceMuteGroupResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Positions depend on the device constants, so the index of a given group differs between
     * models with different MADI or slot counts.
     */
    private Long[] muteGroupIdentifiers;

    public AceMuteGroupResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {


        List<Long> muteGroupsIdentifiersList = new LinkedList<>();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        int NUM_MADI = devData.getConstants().MADIs();

        for (int i = 0; i < NUM_MADI; i++) {
            // Property keys count from 1, so MADI port i uses muteAllMadi(i+1), for example
            // muteAllMadi1 for i=0.
            String property = "muteAllMadi" + (i+1);
            Long asLong = propertyMap.get(property);
            muteGroupsIdentifiersList.add(asLong);
        }

        String property = "muteAllNetwork1";
        Long asLong = propertyMap.get(property);
        muteGroupsIdentifiersList.add(asLong);

        int NUM_SLOTS = devData.getConstants().SLOTs();
        // With no slots there is no muteAllSlots entry, so the list is one shorter. For example,
        // MADIs()=2 and SLOTs()=4 give four ids: muteAllMadi1, muteAllMadi2, muteAllNetwork1 and
        // muteAllSlots.
        if(NUM_SLOTS > 0){
            Long asLong1 = propertyMap.get("muteAllSlots");
            muteGroupsIdentifiersList.add(asLong1);
        }

        muteGroupIdentifiers = muteGroupsIdentifiersList.toArray(new Long[0]);

    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

        if(!payload.isArray()){
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();

            // Indices outside the built list are skipped; with the four ids above, [[3,1]] mutes
            // all slots, while [[4,1]] is ignored.
            if(idx >= 0 && idx < muteGroupIdentifiers.length){
                // Only a value whose asInt is 1 mutes, such as 1 or true; 0 or 2 unmute.
                boolean mute = jsonNode.get(1).asInt() == 1;

                Property property1 = EventTimeoutBuffer.getProperty(muteGroupIdentifiers[idx]);
                property1.setValue(mute);
                EventTimeoutBuffer.setPropertyLowPriority(property1);
            }


        }
    }
}
