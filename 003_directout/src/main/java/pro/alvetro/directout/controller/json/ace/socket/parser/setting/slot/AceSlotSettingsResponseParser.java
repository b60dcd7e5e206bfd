/*
 * Registers the sub-parsers for one slot's settings object and handles no fields itself.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.slot.AESOutDarkResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.slot.src.SrcResponseParser;

/**
 *      settings/slots/{idx}
 */
public class AceSlotSettingsResponseParser extends ASMResponseParser<ASMDevData> {

    public AceSlotSettingsResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        // The base parsers are registered first; then every slot gets a channels parser bound to
        // its own slot index.
        super.initParsers();
        addParser("channels", new AceSlotChannelsArrayResponseParser(devData, virtualDeviceId, idx[0]));
        // Only slot 0 also gets the src and aes_out_dark parsers; for other slots those keys get
        // no parser here.
        if (idx[0] == 0) {
            addParser("src", new SrcResponseParser(devData, virtualDeviceId, idx[0]));
            addParser("aes_out_dark", new AESOutDarkResponseParser(devData, virtualDeviceId, idx[0]));
        }
    }

    /**
     * Empty, so any field without a parser registered in initParsers has no effect here.
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
    }
}
