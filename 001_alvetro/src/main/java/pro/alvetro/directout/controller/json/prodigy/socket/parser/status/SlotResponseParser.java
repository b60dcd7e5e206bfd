/*
 * Applies status updates for one slot and pair position to its sync, multiplier and stable
 * properties. initObjects splits the flat index in idx[0] into a slot and a pair and resolves the
 * property ids. parse writes the multiplier and stable values directly and merges lock and sync
 * into a single sync value.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SlotResponseParser extends ProdigyResponseParser {

	private static final String SYNC = "sync";
	private static final String LOCK = "lock";
	private static final String MUL = "multiplier";
	private static final String STABLE = "stable";

	private long slotSync;
	private long slotMul;
	private long slotStable;
	/**
	 * Last seen lock and sync flags, kept between messages so that a partial update still combines
	 * with the earlier value of the other flag.
	 */
	private boolean storedLock;
	private boolean storedSync;

	public SlotResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx) {
		super(devData, virtualDeviceId, slotIdx);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
		// Works in groups of four: idx[0] = 6 gives slot 2, pair 3 and the key "slot2Sync3". All
		// three keys must be present, since a missing entry cannot unbox into long.
		int slot = (idx[0] / 4) + 1;
		int pair = (idx[0] % 4) + 1;
		this.slotSync = propertyMap.get("slot" + slot + "Sync" + pair);
		this.slotMul = propertyMap.get("slot" + slot + "Mul" + pair);
		this.slotStable = propertyMap.get("slot" + slot + "Stable" + pair);
	}

	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isObject())
			throw new IllegalArgumentException("Payload should be an object");

		final Iterator<String> fieldNames = payload.fieldNames();
		boolean syncChange = false;
		while (fieldNames.hasNext()) {
			final String field = fieldNames.next();
			final JsonNode jsonNode = payload.get(field);
			switch (field) {
				case SYNC:
					storedSync = jsonNode.asBoolean();
					syncChange = true;
					break;
				case LOCK:
					storedLock = jsonNode.asBoolean();
					syncChange = true;
					break;
				case MUL:
					int val = jsonNode.asInt();
					Property property = EventTimeoutBuffer.getProperty(slotMul);
					property.setValue(val);
					EventTimeoutBuffer.setPropertyLowPriority(property);
					break;
				case STABLE:
					boolean stableVal = jsonNode.asBoolean();
					Property stableProperty = EventTimeoutBuffer.getProperty(slotStable);
					stableProperty.setValue(stableVal);
					EventTimeoutBuffer.setPropertyLowPriority(stableProperty);
					break;
			}
		}

		if (syncChange) {
			// The value is 0 with neither flag, 1 for lock alone and 3 whenever sync is set. It is
			// written only when the payload carried sync or lock.
			int syncConv = 0;
			if (storedLock) {
				syncConv = 1;
			}
			if (storedSync) {
				syncConv = 3;
			}

			Property syncProperty = EventTimeoutBuffer.getProperty(slotSync);
			syncProperty.setValue(syncConv);
			EventTimeoutBuffer.setPropertyLowPriority(syncProperty);
		}
	}
}
