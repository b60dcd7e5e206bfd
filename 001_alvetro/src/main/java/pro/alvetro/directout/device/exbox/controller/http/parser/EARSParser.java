/*
 * Splits one EARS configuration byte into three integer fields and writes them into per-port
 * entries of the property map. The port number fixed at construction picks which entries are
 * written.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EARSParser extends Parser {

	private final int portNum;
	
	public EARSParser(ExBoxController controller, int portNum) {
		super(controller);
		this.portNum = portNum;
	}

	@Override
	public void parse(String val) {
		byte bitfield = Byte.parseByte(val);
		
		long virtualDeviceId = this.getController().getVirtualDeviceId();
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
		
		// The port number is appended to each name, so portNum 2 reads earsPort2, earsPriority2
		// and earsForce2.
		Property earsPortProperty = properties.get("earsPort" + this.portNum);
		Property earsPriorityProperty = properties.get("earsPriority" + this.portNum);
		Property earsForceProperty = properties.get("earsForce" + this.portNum);
		
		// The byte is cut at bit boundaries 0, 3, 5 and 7 into backup port, priority and force,
		// and each field is passed to setPropertyValue as an int.
		int backupPort = Bits.getBits(bitfield, 0, 3);
		int priority = Bits.getBits(bitfield, 3, 5);
		int force = Bits.getBits(bitfield, 5, 7);

		this.setPropertyValue(earsPortProperty, backupPort);
		this.setPropertyValue(earsPriorityProperty, priority);
		this.setPropertyValue(earsForceProperty, force);
	}

}
