/*
 * Builds the NIC panel's data for one NIC on a Netbase Duo module: it walks from the device facade
 * to the network facade for netIndex, then to its Netbase Duo module, and reads that NIC's IP,
 * netmask, gateway and DHCP status into a NICHolder.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoNICConfigurationPanel extends BasicNICConfigurationPanel {
	protected ProdigyMXNetbaseDuoNICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
		super(virtualDeviceFX, netIndex, nicIndex);
	}

	protected BasicNICConfigurationPanel.NICHolder buildNICHolder() {
		final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		final ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIndex);
		final BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = networkFacade.getNetbaseDuoModuleFacade();
		List<NetNICFacade> netNicFacades = netbaseDuoModuleFacade.getNetNicFacades();
		// nicIndex picks the NIC by position in the module's list, so an index past the end makes
		// get throw IndexOutOfBoundsException.
		final NetNICFacade netNicFacade = netNicFacades.get(nicIndex);
		return new NICHolder(netNicFacade.getIpStatus(), netNicFacade.getNetmaskStatus(), netNicFacade.getGatewayStatus(), netNicFacade.isDhcpStatus());
	}
}
