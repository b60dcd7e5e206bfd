/*
 * Plugs device-specific NIC panels into the standard network panel: each NIC index that the parent
 * asks for gets a ProdigyMXNICConfigurationPanel for this device and network index.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.gui.generic.settings.netinterface.StandardNetworkConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetworkConfigurationPanel extends StandardNetworkConfigurationPanel {
	public ProdigyMXNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex) {
		super(virtualDeviceFX, netIndex);
	}

	protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
		return new ProdigyMXNICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
	}
}
