/*
 * Adds the device name to the shared device-info parsing. parse lets the base class handle its
 * fields first, then walks the payload a second time. For the name field it stores the text in
 * devData.device_info.name and on the virtual device, which is written back through
 * EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyDeviceInfoResponseParser extends DeviceInfoResponseParser<ProdigyDevData> {

	public ProdigyDeviceInfoResponseParser(ProdigyDevData devData, long virtualDeviceId)
	{
		super(devData, virtualDeviceId);
	}
	
	@Override
	protected void parse(JsonNode payload) {
		// The base call rejects non-object payloads, so the loop below only ever sees object
		// fields.
		super.parse(payload);
		Iterator<String> fieldNames = payload.fieldNames();
		while (fieldNames.hasNext()) {
			String field = fieldNames.next();
			JsonNode jsonNode = payload.get(field);
			switch (field) {
			// Other fields are ignored in this pass because the base class has already applied
			// them.
			case NAME: {
				String newName = jsonNode.asText();
				devData.device_info.name = newName;
				VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
				virtualDevice.setName(newName);
				EventTimeoutBuffer.setVirtualDeviceLowPriority(virtualDevice);
				break;
			}
			}
		}
	}
}
