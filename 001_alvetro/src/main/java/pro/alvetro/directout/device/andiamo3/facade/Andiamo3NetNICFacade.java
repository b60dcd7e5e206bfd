/*
 * Mirrors one network interface's "_ip", "_netmask", "_gateway" and "_dhcp" values as read-only
 * JavaFX properties, tagged with the interface index idx. Each property is bound to its ValueFX
 * and follows device updates. When the map lacks a key, that property keeps a fixed default ("-"
 * for the strings, false for DHCP) and never changes. The class offers no setters, so these values
 * can only be read through it.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NetNICFacade {

	private final VirtualDeviceFX virtualDeviceFX;
	private final int idx;
	private final ValueFX ipStatusValue;
	private final ValueFX netmaskStatusValue;
	private final ValueFX gatewayStatusValue;
	private final ValueFX dhcpStatusValue;
	
	private final ReadOnlyStringWrapper ipStatus;
	private final ReadOnlyStringWrapper netmaskStatus;
	private final ReadOnlyStringWrapper gatewayStatus;
	private final ReadOnlyBooleanWrapper dhcpStatus;
	
	/**
	 * netNicValues is one interface's entry from the device's value lists. A missing key leaves
	 * that property unbound instead of failing.
	 */
	Andiamo3NetNICFacade(VirtualDeviceFX virtualDeviceFX, int idx, Map<String, ValueFX> netNicValues) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.idx = idx;
				
		ipStatusValue = netNicValues.get("_ip");
		// Each string binding returns the raw device string, null included, so "-" shows only
		// while unbound.
		ipStatus = new ReadOnlyStringWrapper("-");
		if (ipStatusValue != null) {
			ipStatus.bind(Bindings.createStringBinding(() -> {
				return ipStatusValue.getValue(String.class);
			}, ipStatusValue.valueProperty()));
		}
		
		netmaskStatusValue = netNicValues.get("_netmask");
		netmaskStatus = new ReadOnlyStringWrapper("-");
		if (netmaskStatusValue != null) {
			netmaskStatus.bind(Bindings.createStringBinding(() -> {
				return netmaskStatusValue.getValue(String.class);
			}, netmaskStatusValue.valueProperty()));
		}
		
		gatewayStatusValue = netNicValues.get("_gateway");
		gatewayStatus = new ReadOnlyStringWrapper("-");
		if (gatewayStatusValue != null) {
			gatewayStatus.bind(Bindings.createStringBinding(() -> {
				return gatewayStatusValue.getValue(String.class);
			}, gatewayStatusValue.valueProperty()));
		}
		
		dhcpStatusValue= netNicValues.get("_dhcp");
		dhcpStatus = new ReadOnlyBooleanWrapper(false);
		if (dhcpStatusValue != null) {
			dhcpStatus.bind(Bindings.createBooleanBinding(() -> {
				return dhcpStatusValue.getValue(Boolean.class);
			}, dhcpStatusValue.valueProperty()));
		}
	}

	/**
	 * The index passed in by the creating facade; Andiamo3NetworkFacade passes 0 and 1.
	 */
	public int getIdx() {
		return idx;
	}

	public ReadOnlyStringProperty ipStatusProperty() {
		return ipStatus.getReadOnlyProperty();
	}
	
	public String getIpStatus() {
		return ipStatus.get();
	}
	
	public ReadOnlyStringProperty netmaskStatusProperty() {
		return netmaskStatus.getReadOnlyProperty();
	}
	
	public String getNetmaskStatus() {
		return netmaskStatus.get();
	}

	public ReadOnlyStringProperty gatewayStatusProperty() {
		return gatewayStatus.getReadOnlyProperty();
	}
	
	public String getGatewayStatus() {
		return gatewayStatus.get();
	}
	
	public ReadOnlyBooleanProperty dhcpStatusProperty() {
		return dhcpStatus.getReadOnlyProperty();
	}
	
	public boolean isDhcpStatus() {
		return dhcpStatus.get();
	}
}
