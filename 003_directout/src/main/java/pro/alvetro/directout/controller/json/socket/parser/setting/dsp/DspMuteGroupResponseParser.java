/*
 * Applies DSP mute-group states to Property objects in EventTimeoutBuffer. The payload is a JSON
 * array of [index, flag] pairs. initObjects builds a table that maps each group index to a
 * property identifier, taken from the virtual device's property map. At present the table holds
 * only the "muteAllDsp" entry at index 0, so parse acts only on pairs whose index is 0. A flag of
 * 1 means muted, and any other number means unmuted.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DspMuteGroupResponseParser extends ASMResponseParser<ASMDevData> {

    private final static String MUTE_DSP_PROPERTY_NAME = "muteAllDsp";
    private Long[] muteGroupsIdentifiers;

    public DspMuteGroupResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        List<Long> muteGroupsIdentifiersList = new LinkedList<>();

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // The entry stored under "muteAllDsp" is cast to Long and used as the identifier of the
        // mute-all property. It becomes table slot 0.
        Long muteAllDspId = (Long) virtualDevice.getPropertyMap().get(MUTE_DSP_PROPERTY_NAME);
        muteGroupsIdentifiersList.add(muteAllDspId);

        muteGroupsIdentifiers = muteGroupsIdentifiersList.toArray(new Long[0]);
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            // Indexes outside the table are skipped. With one entry, [0,1] mutes the group and
            // [3,1] is ignored.
            if (idx >= 0 && idx < muteGroupsIdentifiers.length) {
                boolean mute = jsonNode.get(1).asInt() == 1;
                Property muteGroup = EventTimeoutBuffer.getProperty(muteGroupsIdentifiers[idx]);
                muteGroup.setValue(mute);
                EventTimeoutBuffer.setPropertyLowPriority(muteGroup);
            }
        }
    }
}
