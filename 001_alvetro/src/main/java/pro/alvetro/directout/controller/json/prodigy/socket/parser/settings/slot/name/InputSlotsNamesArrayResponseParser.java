/*
 * Dispatches the input slot names array to sixteen per-slot name parsers. parse reads [index,
 * name] pairs and ignores indexes of 16 or more. For MX-type devices it converts the received
 * index through the slot-names facade before picking a parser, so the index in the payload is not
 * always the parser index.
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

public class InputSlotsNamesArrayResponseParser extends ProdigyResponseParser {

    private InputSlotNameResponseParser[] parsers;

    public InputSlotsNamesArrayResponseParser(ProdigyDevData devData, long virtualDeviceID) {
        super(devData, virtualDeviceID);
    }

    @Override
    protected void initObjects() {
        parsers = new InputSlotNameResponseParser[16];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new InputSlotNameResponseParser(devData, virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < 16) {
                // The device type is read from the virtual device for every entry, so the
                // conversion follows its current type.
                VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
                if (Objects.equals(virtualDevice.getDeviceType(), ProdigyType.MX.getType())) {
                    idx = ProdigySlotsNamesFacade.fromMXChannelTypeToSlotIndex(idx);
                }
                // The parser is chosen by the converted index for MX devices and by the received
                // index otherwise.
                parsers[idx].invokeParser(value);
            }
        }
    }
}
