/*
 * Routes a JSON array of [channel index, settings object] pairs to one FlexChannelResponseParser
 * per DSP channel. The channel count comes from the device constants. initObjects gives each child
 * three things: its routing value id, its "dsp_channel" id map and its group of four
 * "channel_plugin" maps.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.channels;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class FlexChannelArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_DSP_CHANNEL;

    private FlexChannelResponseParser[] parsers;
    private final List<Long> dspRoutingValues;

    public FlexChannelArrayResponseParser(ASMDevData devData, long virtualDeviceId, List<Long> dspRoutingValuesId) {
        super(devData, virtualDeviceId, false);
        dspRoutingValues = dspRoutingValuesId;
        // init() is called only after dspRoutingValues is assigned, because initObjects reads that
        // list.
        init();
    }

    @Override
    protected void initObjects() {
        ASMConstants constants = devData.getConstants();

        NUM_DSP_CHANNEL = constants.DSP_CHANNELs();
        parsers = new FlexChannelResponseParser[NUM_DSP_CHANNEL];

        Map<String, List<Map<String, Long>>> valueIdMap = getValuesIdMap();
        List<Map<String, Long>> dspChannelList = valueIdMap.get("dsp_channel");
        // plugin value maps are grouped four per channel
        List<List<Map<String, Long>>> channelPluginsList = Lists.partition(valueIdMap.get("channel_plugin"), 4);

        // The first NUM_DSP_CHANNEL routing ids are the channel sources. A shorter list makes
        // subList throw IndexOutOfBoundsException.
        List<Long> dspChannelsSource = dspRoutingValues.subList(0, NUM_DSP_CHANNEL);

        // Each channel i gets element i of every list. With 8 channels, "channel_plugin" must hold
        // 32 maps, and channel 2 receives maps 8 to 11.
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new FlexChannelResponseParser(
                    devData,
                    virtualDeviceId,
                    dspChannelsSource.get(i),
                    dspChannelList.get(i),
                    channelPluginsList.get(i)
            );
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indexes at or above the channel count are ignored.
            if (idx < NUM_DSP_CHANNEL) parsers[idx].invokeParser(value);
        }
    }
}
