/*
 * Routes one slot's settings object to child parsers keyed by field name. Both initObjects and
 * parse are empty, so this class parses nothing itself. initParsers registers a channels parser, a
 * source parser and an AES-output-dark parser, each bound to this slot's index, under the field
 * names defined below.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.channel.ChannelsArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.src.SrcResponseParser;

public class SlotSettingResponseParser extends ProdigyResponseParser {

    public static final String CHANNELS = "channels";
    public static final String SRC = "src";
    public static final String AES_OUT_DARK = "aes_out_dark";

    SlotSettingResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx) {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        // The base registrations run first, then the three slot-level handlers are added with the
        // same device data and slot index.
        super.initParsers();
        addParser(CHANNELS, new ChannelsArrayResponseParser(devData, virtualDeviceId, idx[0]));
        addParser(SRC, new SrcResponseParser(devData, virtualDeviceId, idx[0]));
        addParser(AES_OUT_DARK, new AESOutDarkResponserParser(devData, virtualDeviceId, idx[0]));
    }

    @Override
    protected void parse(JsonNode payload) {

    }
}
