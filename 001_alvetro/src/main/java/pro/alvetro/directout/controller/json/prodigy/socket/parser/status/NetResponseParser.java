/*
 * Applies status updates for one network port, chosen by idx[0], to that port's status properties.
 * initObjects resolves the property ids by key. initParsers registers a NIC array parser for the
 * same port under "nics". parse writes the multiplier and stable values directly and combines sync
 * and lock into a single sync state.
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

public class NetResponseParser extends ProdigyResponseParser {

	// JSON property names
	public static final String NICS = "nics";
	public static final String SYNC = "sync";
	public static final String LOCK = "lock";
	private static final String MUL = "multiplier";
	private static final String STABLE = "stable";

	private long networkSync;
	private long networkMul;
	private long networkStable;

	/**
	 * Last seen lock and sync flags. They persist across messages, so a payload carrying only one
	 * of them still combines with the other's previous value.
	 */
	private boolean storedLock;
	private boolean storedSync;

	public NetResponseParser(ProdigyDevData devData, long virtualDeviceId, int aoipIdx) {
		super(devData, virtualDeviceId, aoipIdx);
	}

	@Override
	protected void initParsers() {
		addParser(NICS, new NicArrayResponseParser(devData, virtualDeviceId, idx[0]));
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
		// Port index 0 reads keys such as "network1Sync". The map must hold all three keys, since
		// a missing entry cannot unbox into long.
		this.networkSync = propertyMap.get("network" + (idx[0] + 1) + "Sync");
		this.networkMul = propertyMap.get("network" + (idx[0] + 1) + "Mul");
		this.networkStable = propertyMap.get("network" + (idx[0] + 1) + "Stable");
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
			// This switch does not handle any other field, including "nics".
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
					Property property = EventTimeoutBuffer.getProperty(networkMul);
					property.setValue(val);
					EventTimeoutBuffer.setPropertyLowPriority(property);
					break;
				case STABLE:
					boolean stableVal = jsonNode.asBoolean();
					Property stableProperty = EventTimeoutBuffer.getProperty(networkStable);
					stableProperty.setValue(stableVal);
					EventTimeoutBuffer.setPropertyLowPriority(stableProperty);
					break;
			}
		}

		if (syncChange) {
			// Sync state is 0 if neither flag is set, 1 for lock alone and 3 whenever sync is set,
			// whatever lock is. For example, stored sync false plus {"lock": true} gives 1, and a
			// later {"sync": true} gives 3.
			int syncConv = 0;
			if (storedLock) {
				syncConv = 1;
			}
			if (storedSync) {
				syncConv = 3;
			}

			Property syncProperty = EventTimeoutBuffer.getProperty(networkSync);
			syncProperty.setValue(syncConv);
			EventTimeoutBuffer.setPropertyLowPriority(syncProperty);
		}
	}
}
