/*
 * Fits the Netbase Duo network panel to this device through three hooks that the parent calls.
 * They supply a device-specific force-reboot button, the slot facade reached through the network
 * facade's Netbase Duo module, and one Netbase Duo NIC panel per NIC index, all keyed by the same
 * device and network index.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.button.ProdigyMXNetbaseDuoForceRebootBtn;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.directout.gui.generic.settings.netinterface.NetbaseDuoNetworkConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoNetworkConfigurationPanel extends NetbaseDuoNetworkConfigurationPanel {
	public ProdigyMXNetbaseDuoNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int cardIndex) {
		super(virtualDeviceFX, netIndex, cardIndex);
	}

	protected NetbaseDuoForceRebootBtn getNetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int netIndex, int slotIndex) {
		return new ProdigyMXNetbaseDuoForceRebootBtn(virtualDeviceFX, netIndex, slotIndex);
	}

	protected NetbaseDuoSlotFacade getNetbaseDuoSlotFacade(VirtualDeviceFX virtualDeviceFX, int netIndex,
	                                                            int slotIndex) {
		return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(netIndex)
				.getNetbaseDuoModuleFacade().getSlotFacade(slotIndex);
	}

	/**
	 * Passes on the netIndex held by the parent, so every NIC panel reads from the same network
	 * slot as this panel.
	 */
	protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
		return new ProdigyMXNetbaseDuoNICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
	}
}
