/*
 * Shows one device's DHCP flag as an on/off LED with its text visible. linkToProperties takes the
 * dhcp property from the device's Prosight3Facade, and updateStatus copies that boolean into the
 * selected state.
 */
package pro.alvetro.solotech.gui.prosight3.controls.led;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class Prosight3DhcpLed extends DefaultOnOffLed
{
	@DefaultListenable
	private ReadOnlyBooleanProperty dhcp;

	public Prosight3DhcpLed(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX,25.0);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		setShowText(true);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);
		dhcp = facade.dhcpProperty();
	}

	@Override
	public void updateStatus()
	{
		// dhcp is only assigned in linkToProperties, so that call must come before any update.
		boolean selected = dhcp.get();
		setSelected(selected);
	}
}
