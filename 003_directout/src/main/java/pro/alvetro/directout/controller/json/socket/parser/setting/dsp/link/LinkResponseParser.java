/*
 * Registers one LinkGenericResponseParser for each link field. The seven constants name the
 * payload fields. Each child reads its ids from the map list whose name is that field with a
 * "link_" prefix. This class's own parse is empty, so it writes no values itself.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.link;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class LinkResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Field names that the child parsers are registered under with addParser.
     */
    public static final String ENABLE = "enable";
    public static final String LEVEL = "level";
    public static final String MUTE = "mute";
    public static final String PLUGIN_1 = "plugin_1";
    public static final String PLUGIN_2 = "plugin_2";
    public static final String PLUGIN_3 = "plugin_3";
    public static final String PLUGIN_4 = "plugin_4";

    public LinkResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        // Each child gets the same device data and virtual device id; only the id-list key
        // differs, e.g. "link_level" for LEVEL.
        addParser(ENABLE,
                new LinkGenericResponseParser(devData, virtualDeviceId, "link_enable"));

        addParser(LEVEL,
                new LinkGenericResponseParser(devData, virtualDeviceId, "link_level"));

        addParser(MUTE,
                new LinkGenericResponseParser(devData, virtualDeviceId, "link_mute"));

        addParser(PLUGIN_1,
                new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_1"));

        addParser(PLUGIN_2,
                new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_2"));

        addParser(PLUGIN_3,
                new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_3"));

        addParser(PLUGIN_4,
                new LinkGenericResponseParser(devData, virtualDeviceId, "link_plugin_4"));

    }

    /**
     * Empty on purpose: this level has no scalar fields of its own.
     */
    @Override
    protected void parse(final JsonNode payload) throws Exception {

    }
}
