/*
 * Routes an array of [index, object] pairs to eight per-master parsers. initObjects builds one
 * MixerMasterResponseParser per master from the matching entries of the two id lists. parse then
 * hands each pair's object to the parser at that index, which writes that master's values.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.master;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MixerMasterArrayResponseParser extends ASMResponseParser<ASMDevData> {

	private MixerMasterResponseParser[] parsers;

    private final List<Map<String, Long>> mastersValues;

    private final List<List<Map<String, Long>>> mastersPluginsValues;



    @SuppressWarnings("unchecked")
    public MixerMasterArrayResponseParser(ASMDevData devData, long virtualDeviceId,
			List<Map<String, Long>> mastersValuesList,
			List<List<Map<String, Long>>> mastersPluginsValuesList) {

        super(devData, virtualDeviceId, false);

        this.mastersValues = mastersValuesList;

        this.mastersPluginsValues = mastersPluginsValuesList;

        // init() is called after both lists are assigned because initObjects reads mastersValues
        // and mastersPluginsValues.
        init();
    }

    @Override
    protected void initObjects() {
    	// The count is fixed at eight, so both constructor lists must hold at least eight entries
    	// or get(i) throws while the parsers are built.
    	parsers = new MixerMasterResponseParser[8];
		for (int i = 0; i < parsers.length; i++) {

            parsers[i] = new MixerMasterResponseParser(devData, virtualDeviceId, mastersValues.get(i), mastersPluginsValues.get(i));

        }
    }

	@Override
	protected void parse(JsonNode payload) throws Exception {

		if (!payload.isArray())
			throw new IllegalArgumentException("Payload should be an array");

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);

			// Indexes 8 and above are ignored; for example, [[3,{"mute":true}]] goes to
			// parsers[3].
			if (idx < 8) {
				parsers[idx].invokeParser(value);
			}
		}
	}
}
