/*
 * Fills the base NIC configuration panel with the status values of one network interface, read
 * from the device facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNICConfigurationPanel  extends BasicNICConfigurationPanel {
	protected ProdigyMXNICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
		super(virtualDeviceFX, netIndex, nicIndex);
	}

	@Override
	protected BasicNICConfigurationPanel.NICHolder buildNICHolder () {
		// netIndex picks the network facade and nicIndex picks the interface in its NIC list;
		// List.get throws if nicIndex is out of range.
		NetNICFacade netNicFacade = (NetNICFacade) ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(netIndex).getNetNicFacades().get(nicIndex);
		// The holder gets the interface's current status values, not configured ones, in the order
		// IP, netmask, gateway, DHCP flag.
		return new BasicNICConfigurationPanel.NICHolder(
						netNicFacade.getIpStatus(),
						netNicFacade.getNetmaskStatus(),
						netNicFacade.getGatewayStatus(),
						netNicFacade.isDhcpStatus()
				);
	}
}
