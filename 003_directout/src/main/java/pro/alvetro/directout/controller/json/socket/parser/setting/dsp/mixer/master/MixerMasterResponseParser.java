/*
 * Applies one mixer master's settings from a JSON object to five value ids taken from a map at
 * construction. parse walks the object's fields and converts each of mute, gain, label, meter and
 * polarity, then writes it through EventTimeoutBuffer at low priority. A PluginArrayResponseParser
 * is registered under plugins with this master's plugin id list.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.mixer.master;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin.PluginArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerMasterResponseParser extends ASMResponseParser<ASMDevData> {

    private final long levelId;
    private final long muteId;
    private final long labelId;
    private final long meterId;
    private final long phaseId;
    private final List<Map<String, Long>> mastersPluginsValues;

	@SuppressWarnings("unchecked")
    public MixerMasterResponseParser(ASMDevData devData, long virtualDeviceId,
			Map<String, Long> mastersValuesMap, List<Map<String, Long>> mastersPluginsValuesList) {

        super(devData, virtualDeviceId, false);

        // All five keys must be present, because a missing key yields null and unboxing it into
        // the long field throws.
        this.levelId = mastersValuesMap.get("level");
        this.muteId = mastersValuesMap.get("mute");
        this.labelId = mastersValuesMap.get("label");
        this.meterId = mastersValuesMap.get("meter");
        this.phaseId = mastersValuesMap.get("phase");

        this.mastersPluginsValues = mastersPluginsValuesList;

        init();
    }

    @Override
    protected void initObjects() {
    }

	@Override
	protected void initParsers() {
		// plugins is not one of the switch cases below, so its content is left to this registered
		// child parser.
		addParser("plugins", new PluginArrayResponseParser(devData, virtualDeviceId, mastersPluginsValues));
	}

	@Override
	protected void parse(JsonNode payload) {

		if (!payload.isObject())
			throw new IllegalArgumentException("Payload should be an object");

		Iterator<String> fieldNames = payload.fieldNames();
		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);

			// Field names not matched below, including plugins, fall through without writing
			// anything.
			switch (field) {

			case "mute":
				// asBoolean on a number node is true for any non-zero value, unlike the strict ==
				// 1 test used for polarity.
				boolean mute = jsonNode.asBoolean();
				Value value0 = EventTimeoutBuffer.getValue(muteId);
				value0.setValue(mute);
				EventTimeoutBuffer.setValueLowPriority(value0);
				break;
			// The device field gain is stored under the id read from the level key.
			case "gain":
				double gain = jsonNode.asDouble();
				Value value1 = EventTimeoutBuffer.getValue(levelId);
				value1.setValue(gain);
				EventTimeoutBuffer.setValueLowPriority(value1);
				break;
			case "label":
				String label = jsonNode.asText();
				Value value2 = EventTimeoutBuffer.getValue(labelId);
				value2.setValue(label);
				EventTimeoutBuffer.setValueLowPriority(value2);
				break;
			case "meter":
				int meter = jsonNode.asInt();
				Value value3 = EventTimeoutBuffer.getValue(meterId);
				value3.setValue(meter);
				EventTimeoutBuffer.setValueLowPriority(value3);
				break;
			// Only 1 counts as true, so 0 or 2 both give false; the result is stored under the
			// phase id.
			case "polarity":
				boolean polarity = jsonNode.asInt() == 1;

				Value value4 = EventTimeoutBuffer.getValue(phaseId);
				value4.setValue(polarity);
				EventTimeoutBuffer.setValueLowPriority(value4);
				break;
			}
		}


	}
}
