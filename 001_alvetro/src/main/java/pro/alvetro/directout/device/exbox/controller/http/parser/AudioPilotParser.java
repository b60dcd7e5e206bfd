/*
 * Decodes one audio pilot status byte into five boolean entries, earsAP1 to earsAP5, in the
 * virtual device's status property map. The map is looked up fresh through EventTimeoutBuffer on
 * every call, and each flag is written through the inherited setPropertyValue.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AudioPilotParser extends Parser {

	public AudioPilotParser(ExBoxController controller) {
		super(controller);
	}

	@Override
	public void parse(String val) {
		// Byte.parseByte accepts only -128 to 127, so a value such as "200" throws
		// NumberFormatException before any property is touched.
		byte bitfield = Byte.parseByte(val);
		
		long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> statusProperties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);
		
		Property earsAP1Property = statusProperties.get("earsAP1");
		Property earsAP2Property = statusProperties.get("earsAP2");
		Property earsAP3Property = statusProperties.get("earsAP3");
		Property earsAP4Property = statusProperties.get("earsAP4");
		Property earsAP5Property = statusProperties.get("earsAP5");
		
		// Bit indices 0 to 4 go to earsAP1 to earsAP5 in that order, and the local names mark SFP,
		// BNC, SC, NET64 and NET32 for each; higher bits are not read.
		boolean apSFPState = Bits.isBit(bitfield, 0);
		boolean apBNCState = Bits.isBit(bitfield, 1);
		boolean apSCState = Bits.isBit(bitfield, 2);
		boolean apNET64State = Bits.isBit(bitfield, 3);
		boolean apNET32State = Bits.isBit(bitfield, 4);
		
		this.setPropertyValue(earsAP1Property, apSFPState);
		this.setPropertyValue(earsAP2Property, apBNCState);
		this.setPropertyValue(earsAP3Property, apSCState);
		this.setPropertyValue(earsAP4Property, apNET64State);
		this.setPropertyValue(earsAP5Property, apNET32State);
	}

}
