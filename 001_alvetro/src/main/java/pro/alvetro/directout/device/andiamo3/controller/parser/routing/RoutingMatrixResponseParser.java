/*
 * Applies a routing matrix reply to one virtual device's routing values. initObjects builds a list
 * of routing value ids in the order of the "routing" entries. parse uses each pair's destination
 * ordinal as the position in that list and writes the source ordinal into that value with
 * setValueLowPriority.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.routing;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;
import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Routing matrix response parser
 * Device response looks like:
 * [
 * 	[
 * 		0,
 * 		1
 *    ],
 * 	[
 * 		1,
 * 		0
 *    ]
 * ]
 *  ...
 */
public class RoutingMatrixResponseParser extends Andiamo3ResponseParser {

	/**
	 * Position i holds the "value" id of the i-th routing entry, so the list index is the
	 * destination ordinal.
	 */
	private List<Long> routingValueIds;

	public RoutingMatrixResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		final List<Map<String, Long>> routingList = (List) getValuesIdMap().get("routing");
		routingValueIds = new ArrayList<>();
		for (Map<String, Long> routingMap : routingList) {
			Long routingId = routingMap.get("value");
			routingValueIds.add(routingId);
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array"); // TODO: put in resources constants
		}

		// Each entry is [destination, source] in device numbering, and both parts go through
		// toAlvetroOrdinal.
		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			int routing = jsonNode.get(1).asInt();

			int destinationOrdinal = Andiamo3Controller.toAlvetroOrdinal(idx);
			int sourceOrdinal = Andiamo3Controller.toAlvetroOrdinal(routing);

			// Destination ordinals below 0 or past the last routing entry are skipped, so a reply
			// covering more destinations than are configured writes only the configured ones.
			if (destinationOrdinal >= 0 && destinationOrdinal < routingValueIds.size()) {
				Value value = EventTimeoutBuffer.getValue(routingValueIds.get(destinationOrdinal));
				value.setValue(sourceOrdinal);
				EventTimeoutBuffer.setValueLowPriority(value);
			}
		}
	}
}
