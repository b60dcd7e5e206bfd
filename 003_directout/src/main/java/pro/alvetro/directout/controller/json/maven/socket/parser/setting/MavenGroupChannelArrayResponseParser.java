package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group.GroupChannelResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

/**
 * Parses Channel in Groups
 */
public class MavenGroupChannelArrayResponseParser extends ASMResponseParser<MavenDevData> {

    private GroupChannelResponseParser[] parsers;

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenGroupChannelArrayResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * @see ASMResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        // There is one parser per channel, 32 in all. The "group" list in the values map must hold
        // at least 32 entries, each giving the ids for one channel.
        parsers = new GroupChannelResponseParser[32];
        List<Map<String, Long>> groupChannelList = getValuesIdMap().get("group");
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new GroupChannelResponseParser(devData, virtualDeviceId, groupChannelList.get(i));
        }
    }

    /**
     * Parses json node on the far branch
     *
     * @param payload json node to parse on specific branch
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Elements are [channel, value] pairs. Indexes of 32 or more are skipped.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        JsonNode node;
        int idx;
        for (int i = 0; i < payload.size(); i++) {
            node = payload.get(i);
            idx = node.get(0).asInt(); //first is always index of element
            JsonNode value = node.get(1);
            if (idx < 32) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
