/*
 * Copies the device's build string unchanged into the "build" entry of the status property map.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class BuildParser extends Parser {

	public BuildParser(ExBoxController controller) {
		super(controller);
	}

	@Override
	public void parse(String val) {
		Long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);
		
		Property property = properties.get("build");
		// Objects.equals also handles a null stored value. An equal string returns early so
		// nothing is queued; otherwise the new text is stored and passed to
		// setPropertyLowPriority.
		if (Objects.equals(val,property.getValue())) {
			return;
		}
		property.setValue(val);
		EventTimeoutBuffer.setPropertyLowPriority(property);
	}

}
