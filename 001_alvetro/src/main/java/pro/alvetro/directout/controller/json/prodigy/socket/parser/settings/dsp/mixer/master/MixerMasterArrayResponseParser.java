/*
 * Splits an array of mixer master updates across eight MixerMasterResponseParser instances, one
 * per master. Each payload entry is an [index, object] pair. The object is handed to the parser at
 * that index, which writes the individual fields to their values. The two constructor lists
 * supply, for each master, its map of value ids and its list of plugin id maps.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.master;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class MixerMasterArrayResponseParser extends ProdigyResponseParser {
    private MixerMasterResponseParser[] parsers;
    private final List<Map<String, Long>> mastersValues;
    private final List<List<Map<String, Long>>> mastersPluginsValues;

    public MixerMasterArrayResponseParser(ProdigyDevData devData, long virtualDeviceId,
                                          List<Map<String, Long>> mastersValuesList, List<List<Map<String, Long>>> mastersPluginsValuesList) {
        super(devData, virtualDeviceId, false);
        this.mastersValues = mastersValuesList;
        this.mastersPluginsValues = mastersPluginsValuesList;
        init();
    }

    @Override
    protected void initObjects() {
        // The count of eight is fixed, so both constructor lists need at least eight entries, or
        // get(i) throws IndexOutOfBoundsException.
        parsers = new MixerMasterResponseParser[8];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MixerMasterResponseParser(devData, virtualDeviceId,
                    mastersValues.get(i), mastersPluginsValues.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Entries with an index of 8 or above are dropped. For [[3, {"mute": true}]], the
            // object goes to parsers[3].
            if (idx < 8) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
