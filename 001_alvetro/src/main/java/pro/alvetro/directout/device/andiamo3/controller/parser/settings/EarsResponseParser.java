/*
 * Writes the port, priority and force settings of one EARS slot into that slot's values.
 * initObjects picks the slot's id map from the "ears" list using idx[0]. parse reads the top-level
 * fields of the reply object, converts each known field with asInt and queues it with
 * setValueLowPriority; other fields are ignored.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EarsResponseParser extends Andiamo3ResponseParser {

	public static final String PORT = "port";
	public static final String PRIORITY = "priority";
	public static final String FORCE = "force";

	private long portId;
	private long priorityId;
	private long forceId;

	public EarsResponseParser(long virtualDeviceId, int idx) {
		super(virtualDeviceId, idx);
	}

	@Override
	protected void initObjects() {
		final List<Map<String, Long>> earsList = (List) getValuesIdMap().get("ears");
		// idx[0] must be a valid position in the "ears" list, otherwise get throws
		// IndexOutOfBoundsException.
		Map<String, Long> earsMap = earsList.get(idx[0]);
		portId = earsMap.get(PORT);
		priorityId = earsMap.get(PRIORITY);
		forceId = earsMap.get(FORCE);
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isObject()) {
			throw new IllegalArgumentException("Payload should be an object"); // TODO: put in resources constants
		}
		Iterator<String> fieldNames = payload.fieldNames();

		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			switch (field) {
				case PORT:
					int port = jsonNode.asInt();
					// value is declared here but is scoped to the whole switch block, so the later
					// cases reuse it. Each case assigns it before use, and moving this declaration
					// out of the PORT case would break compilation of the others.
					Value value = EventTimeoutBuffer.getValue(portId);
					value.setValue(port);
					EventTimeoutBuffer.setValueLowPriority(value);
					break;
				case PRIORITY:
					int priority = jsonNode.asInt();
					value = EventTimeoutBuffer.getValue(priorityId);
					value.setValue(priority);
					EventTimeoutBuffer.setValueLowPriority(value);
					break;
				case FORCE:
					int force = jsonNode.asInt();
					value = EventTimeoutBuffer.getValue(forceId);
					value.setValue(force);
					EventTimeoutBuffer.setValueLowPriority(value);
					break;
				default:
					break;
			}
		}
	}
}
