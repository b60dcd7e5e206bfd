/*
 * Writes the address settings of one NIC, chosen by port idx[0] and NIC idx[1], into its status
 * properties. initObjects resolves the four property ids once. parse then handles only the fields
 * present in each payload and leaves the others untouched.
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

public class NicResponseParser extends ProdigyResponseParser {

	// JSON property names
	private static final String IP = "ip";
	private static final String NETMASK = "netmask";
	private static final String GATEWAY = "gateway";
	private static final String DHCP = "dhcp";

	/**
	 * Boxed ids, so a missing map key leaves null here instead of failing in initObjects.
	 */
	private Long ip;
	private Long netmask;
	private Long gateway;
	private Long dhcp;

	public NicResponseParser(ProdigyDevData devData, long virtualDeviceId, int aoipIdx, int nicIdx) {
		super(devData, virtualDeviceId, aoipIdx, nicIdx);
	}

	@Override
	protected void initObjects() {
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
		// Port index 1 with NIC index 0 gives keys such as "network2Nic1IP" and
		// "network2Nic1Netmask".
		this.ip = propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "IP");
		this.netmask = propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "Netmask");
		this.gateway = propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "Gateway");
		this.dhcp = propertyMap.get("network" + (idx[0] + 1) + "Nic" + (idx[1] + 1) + "DHCP");
	}

	@Override
	protected void parse(JsonNode payload) {
		if (!payload.isObject())
			throw new IllegalArgumentException("Payload should be an object");

		final Iterator<String> fieldNames = payload.fieldNames();
		while (fieldNames.hasNext()) {
			final String field = fieldNames.next();
			final JsonNode jsonNode = payload.get(field);
			// Unlisted fields are skipped. Each handled field is written and queued on its own, so
			// one payload can update any subset of them.
			switch (field) {
				case IP:
					// IP, netmask and gateway are stored as text from asText, so a numeric JSON
					// value is stored in its string form.
					String val = jsonNode.asText();
					Property ipProperty = EventTimeoutBuffer.getProperty(ip);
					ipProperty.setValue(val);
					EventTimeoutBuffer.setPropertyLowPriority(ipProperty);
					break;
				case NETMASK:
					String netmaskStr = jsonNode.asText();
					Property netmaskProperty = EventTimeoutBuffer.getProperty(netmask);
					netmaskProperty.setValue(netmaskStr);
					EventTimeoutBuffer.setPropertyLowPriority(netmaskProperty);
					break;
				case GATEWAY:
					String gatewayStr = jsonNode.asText();
					Property gatewayProperty = EventTimeoutBuffer.getProperty(gateway);
					gatewayProperty.setValue(gatewayStr);
					EventTimeoutBuffer.setPropertyLowPriority(gatewayProperty);
					break;
				case DHCP:
					// DHCP is stored as a boolean; asBoolean yields false for a JSON null or for
					// text other than "true".
					boolean dhcpVal = jsonNode.asBoolean();
					Property dhcpProperty = EventTimeoutBuffer.getProperty(dhcp);
					dhcpProperty.setValue(dhcpVal);
					EventTimeoutBuffer.setPropertyLowPriority(dhcpProperty);
					break;
			}
		}
	}
}
