/*
 * Maps a power-supply state array onto two status properties of one virtual device. initObjects
 * resolves the psu1 and psu2 property ids. parse then reads each [index, state] pair, picks the
 * property by index and stores the integer state with setPropertyLowPriority.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.fan;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Psu state response parser
 * Device response looks like:
 * [
 * 	[
 * 		0,
 * 		1
 *    ],
 * 	[
 * 		1,
 * 		1
 *    ]
 * ]
 */

public class PsuResponseParser extends Andiamo3ResponseParser {

	private long psu1Id;
	private long psu2Id;

	public PsuResponseParser(long virtualDeviceId) {
		super(virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		final Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();

		psu1Id = statusPropertyMap.get("psu1");
		psu2Id = statusPropertyMap.get("psu2");
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray()) {
			throw new IllegalArgumentException("Payload should be an array"); // TODO: put in resources constants
		}

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			// The device index is used directly, without toAlvetroOrdinal: index 0 is psu1 and
			// index 1 is psu2, so the sample [[0,1],[1,1]] sets both to 1.
			int idx = jsonNode.get(0).asInt();
			int psuState = jsonNode.get(1).asInt();
			Property psuProperty;
			switch (idx) {
				case 0:
					psuProperty = EventTimeoutBuffer.getProperty(psu1Id);
					break;
				case 1:
					psuProperty = EventTimeoutBuffer.getProperty(psu2Id);
					break;
				default:
					// Any other index skips the entry, so no property is written for it.
					continue;
			}
			psuProperty.setValue(psuState);
			EventTimeoutBuffer.setPropertyLowPriority(psuProperty);
		}
	}
}
