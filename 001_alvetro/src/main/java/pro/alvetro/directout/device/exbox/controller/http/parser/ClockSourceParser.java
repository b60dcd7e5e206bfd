/*
 * Turns a numeric clock source string into a ClockSource and stores its lookup code in the
 * "clockSource" entry of the property map.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ClockSourceParser extends Parser {

	public ClockSourceParser(ExBoxController controller) {
		super(controller);
	}

	@Override
	public void parse(String val) {
		Integer code = Integer.valueOf(val);
		ClockSource clockSource = ClockSource.getFromCode(code);
		
		Long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
		
		Property property = properties.get("clockSource");
		if (clockSource.getCode() == property.getValue()) {
			return;
		}
		// The stored value is the lookup code, not clockChangeCode: "3" resolves to PTP and stores
		// 3, though PTP's clockChangeCode is 0. The early return above skips the queue when the
		// two values compare ==.
		property.setValue(clockSource.getCode());
		EventTimeoutBuffer.setPropertyLowPriority(property);
	}

}
