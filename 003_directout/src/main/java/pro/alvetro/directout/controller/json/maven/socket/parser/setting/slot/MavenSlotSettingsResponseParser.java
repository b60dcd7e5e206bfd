/*
 * Holds the per-slot sub-parsers for the channels, src and aes_out_dark fields, and reads nothing
 * from the payload itself.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.slot.AESOutDarkResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.slot.src.SrcResponseParser;

public class MavenSlotSettingsResponseParser extends ASMResponseParser<ASMDevData> {

    public MavenSlotSettingsResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initParsers() {
        // Calling the base version first keeps whatever parsers it sets up before these three are
        // added.
        super.initParsers();
        // Every child gets this slot's index, so slot 3's channels go to channel parsers built for
        // slot 3.
        addParser("channels", new MavenSlotChannelsArrayResponseParser(devData, virtualDeviceId, idx[0]));
        addParser("src", new SrcResponseParser(devData, virtualDeviceId, idx[0]));
        addParser("aes_out_dark", new AESOutDarkResponseParser(devData, virtualDeviceId, idx[0]));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {

    }
}
