/*
 * Passes one slot's settings object to nested parsers for its channels, src and aes_out_dark keys
 * and does no parsing of its own. Each nested parser gets the same slot index, idx[0].
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.channel.ChannelsArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.slot.AESOutDarkResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.slot.src.SrcResponseParser;

public class SlotSettingResponseParser extends ProdigyResponseParser
{

    /**
     * This constructor is package-private, so only classes in this package can create the parser.
     */
    SlotSettingResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx)
    {
        super(devData, virtualDeviceId, slotIdx);
    }

    @Override
    protected void initObjects()
    {
        // No own objects to init
    }

    @Override
    protected void initParsers()
    {
        super.initParsers();
        // Each key names a field of the slot object whose value is handed to the parser registered
        // for it.
        addParser("channels", new ChannelsArrayResponseParser(devData, virtualDeviceId, idx[0]));
        addParser("src",  new SrcResponseParser(devData, virtualDeviceId, idx[0]));
        addParser("aes_out_dark", new AESOutDarkResponseParser(devData, virtualDeviceId, idx[0]));
    }

    @Override
    protected void parse(JsonNode payload)
    {
        // Do not parse itself, only the nested parsers handle the payload
    }
}
