/*
 * Builds one AutoClockResponseParser per sync source and routes an array of [index, value] pairs
 * to them. initObjects lays out two parallel lists of auto-enable and penalty property ids, one
 * slot per sync source index. Each child gets its pair of ids plus the shared clockPriorities id.
 * parse then forwards each value to the child whose index matches.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.AutoClockResponseParser;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyAutoClockArrayResponseParser extends ProdigyResponseParser {
	/**
	 * Sized by SYNC_SOURCES(). Entry i is the child for wire index i.
	 */
	private AutoClockResponseParser[] parsers;
	private int syncSources;

	public ProdigyAutoClockArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
		super(devData, virtualDeviceId);
	}

	@Override
	protected void initObjects() {
		ASMConstants constants = devData.getConstants();
		syncSources = constants.SYNC_SOURCES();
		parsers = new AutoClockResponseParser[syncSources];
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
		Long clockPrioritiesId = propertyMap.get("clockPriorities");
		List<Long> autoEnableIdList = new ArrayList<>();
		List<Long> penaltyIdList = new ArrayList<>();

		// The first two sync sources have no auto-enable/penalty properties
		autoEnableIdList.add(null);
		penaltyIdList.add(null);
		autoEnableIdList.add(null);
		penaltyIdList.add(null);
		// Both lists grow in the same order, and that order fixes the index layout: 2-3 wck1-2, 4
		// video, 5-6 madi1-2, 7-8 network1-2, 9-16 slot1-8, 17 ltc, for 18 entries in all.
		for (int i = 1; i <= 2; i++) {
			// get returns null for an absent key, so that source's child receives a null id, as
			// sources 0 and 1 do.
			Long autoEnableId = propertyMap.get("wck" + i + "AutoEnable");
			Long penaltyId = propertyMap.get("wck" + i + "Penalty");
			autoEnableIdList.add(autoEnableId);
			penaltyIdList.add(penaltyId);
		}
		Long autoEnableId = propertyMap.get("videoAutoEnable");
		Long penaltyId = propertyMap.get("videoPenalty");
		autoEnableIdList.add(autoEnableId);
		penaltyIdList.add(penaltyId);
		for (int i = 1; i <= 2; i++) {
			Long madi_autoEnableId = propertyMap.get("madi" + i + "AutoEnable");
			Long madi_penaltyId = propertyMap.get("madi" + i + "Penalty");
			autoEnableIdList.add(madi_autoEnableId);
			penaltyIdList.add(madi_penaltyId);
		}
		for (int i = 1; i <= 2; i++) {
			Long network_autoEnableId = propertyMap.get("network" + i + "AutoEnable");
			Long network_penaltyId = propertyMap.get("network" + i + "Penalty");
			autoEnableIdList.add(network_autoEnableId);
			penaltyIdList.add(network_penaltyId);
		}
		for (int i = 1; i <= 8; i++) {
			Long slot_autoEnableId = propertyMap.get("slot" + i + "AutoEnable");
			Long slot_penaltyId = propertyMap.get("slot" + i + "Penalty");
			autoEnableIdList.add(slot_autoEnableId);
			penaltyIdList.add(slot_penaltyId);
		}
		Long ltc_autoEnableId = propertyMap.get("ltcAutoEnable");
		Long ltc_penaltyId = propertyMap.get("ltcPenalty");
		autoEnableIdList.add(ltc_autoEnableId);
		penaltyIdList.add(ltc_penaltyId);
		// SYNC_SOURCES() must not exceed 18, because get(i) throws IndexOutOfBoundsException past
		// the end of the lists. A smaller value leaves the trailing ids unused.
		for (int i = 0; i < parsers.length; i++) {
			parsers[i] = new AutoClockResponseParser(devData, virtualDeviceId, i, autoEnableIdList.get(i), penaltyIdList.get(i), clockPrioritiesId);
		}
	}

	@Override
	protected void parse(JsonNode payload) throws Exception {
		if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

		for (int i = 0; i < payload.size(); i++) {
			JsonNode jsonNode = payload.get(i);
			int idx = jsonNode.get(0).asInt();
			JsonNode value = jsonNode.get(1);

			// Only indexes below syncSources are dispatched. For example, [5,{...}] goes to the
			// child holding the madi1AutoEnable and madi1Penalty ids.
			if (idx < syncSources) {
				parsers[idx].invokeParser(value);
			}
		}
	}
}
