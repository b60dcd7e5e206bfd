/*
 * Builds 64 master parsers from the device's id map and dispatches an array of [index, object]
 * pairs to them. The constructor takes the first 64 matrix_master entries and splits
 * matrix_master_plugin into groups of four, so master i uses plugin entries 4i to 4i+3. parse then
 * forwards each pair's object to the parser at its index.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.master.MixerMasterResponseParser;

public class Mixer64MasterArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private MixerMasterResponseParser[] parsers;

    private final List<Map<String, Long>> mastersValues;

    private final List<List<Map<String, Long>>> mastersPluginsValues;

    @SuppressWarnings("unchecked")
    public Mixer64MasterArrayResponseParser(ASMDevData devData, long virtualDeviceId) {

        super(devData, virtualDeviceId, false);
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        List<Map<String, Long>> matrixMaster = valuesIdMap.get("matrix_master");

        List<Map<String, Long>> matrixMasterPlugin = valuesIdMap.get("matrix_master_plugin");

        // Lists.partition yields consecutive chunks of up to 64 entries; get(0) keeps only the
        // first chunk and throws if matrix_master is empty.
        this.mastersValues = Lists.partition(matrixMaster, 64).get(0);

        // With groups of four, master 2 gets plugin entries 8 to 11; initObjects calls get(i) up
        // to 63, so the partition must yield at least 64 groups.
        this.mastersPluginsValues = Lists.partition(matrixMasterPlugin, 4);

        init();
    }

    @Override
    protected void initObjects() {
        // mastersValues must hold a full 64 entries, or get(i) throws while the parsers are built.
        parsers = new MixerMasterResponseParser[64];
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

			// Pairs with index 64 or above are ignored.
			if (idx < 64) {
				parsers[idx].invokeParser(value);
			}
		}
	}
}
