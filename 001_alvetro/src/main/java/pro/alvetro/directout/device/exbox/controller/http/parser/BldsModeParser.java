/*
 * Turns a numeric BLDS mode string into a Blds constant and writes its code into the "blds" entry
 * of the virtual device's property map.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class BldsModeParser extends Parser {

	public BldsModeParser(ExBoxController controller) {
		super(controller);
	}

	@Override
	public void parse(String val) {
		Integer code = Integer.valueOf(val);
		Blds blds = Blds.getFromCode(code);
		
		Long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
		
		Property property = properties.get("blds");
		// Comparing with == and returning early keeps an unchanged value from being queued again;
		// otherwise the code is stored and passed to setPropertyLowPriority.
		if (blds.getCode() == property.getValue()) {
			return;
		}
		property.setValue(blds.getCode());
		EventTimeoutBuffer.setPropertyLowPriority(property);
	}

}
