/*
 * Specialises the base RAV network configuration panel for ProdigyMX devices by supplying
 * ProdigyMX NIC configuration panels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicRAVNetworkConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXRAVNetworkConfigurationPanel extends BasicRAVNetworkConfigurationPanel {

    public ProdigyMXRAVNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex) {
        super(virtualDeviceFX, netIndex);
    }

    /**
     * Builds the NIC panel for the given NIC index from the inherited device and network-slot
     * index fields.
     */
    @Override
    protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
        return new ProdigyMXNICConfigurationPanel(this.virtualDeviceFX, this.netIndex, nicIndex);
    }
}
