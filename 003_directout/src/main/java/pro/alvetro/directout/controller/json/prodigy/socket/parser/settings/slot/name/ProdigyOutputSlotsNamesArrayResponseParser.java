/*
 * Fans an array of pairs out to sixteen per-slot output name parsers. initObjects builds one
 * ProdigySlotNameOutResponseParser for each slot index from 0 to 15. parse reads each payload
 * entry as [index, name], translates the index for MX devices and hands the name node to the
 * parser at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.name;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyOutputSlotsNamesArrayResponseParser extends ProdigyResponseParser {

    /**
     * One parser per slot, indexed by slot number; initObjects fills it, so parse needs
     * initObjects to have run first.
     */
    private ProdigySlotNameOutResponseParser[] parsers;

    public ProdigyOutputSlotsNamesArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new ProdigySlotNameOutResponseParser[16];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new ProdigySlotNameOutResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        // Example: for a non-MX device, [[0,"Out A"],[16,"X"]] sends "Out A" to parsers[0] and
        // drops the second entry, because 16 is not below 16.
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < 16) {
                // The device type decides whether the index on the wire is already a slot index or
                // an MX channel type that must be mapped first.
                VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
                // MX devices report channel types, which have to be mapped to slot indices
                if (Objects.equals(virtualDevice.getDeviceType(), ProdigyType.MX.getType())) {
                    idx = ProdigySlotsNamesFacade.fromMXChannelTypeToSlotIndex(idx);
                }
                parsers[idx].invokeParser(value);
            }
        }
    }
}
