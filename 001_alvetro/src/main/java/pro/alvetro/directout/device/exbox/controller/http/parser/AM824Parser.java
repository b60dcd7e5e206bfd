/*
 * Converts a numeric AM824 status string from the device into the boolean "am824" entry of the
 * controller's virtual device property map, which is fetched through EventTimeoutBuffer on each
 * call.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AM824Parser extends Parser {

	public AM824Parser(ExBoxController controller) {
		super(controller);
	}

	@Override
public void parse(String val) {
		// Throws NumberFormatException for text that is not a decimal int, before any property is
		// read.
		int code = Integer.parseInt(val);
		
		long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
		
		Property am824Property = properties.get("am824");
		// Only 0 and 2 change the property; any other code, such as 1, leaves its value as it was.
		if (code == 0) {
			//OFF
			this.setPropertyValue(am824Property, Boolean.FALSE);
		} else if (code == 2) {
			this.setPropertyValue(am824Property, Boolean.TRUE);
		}
	}

}
