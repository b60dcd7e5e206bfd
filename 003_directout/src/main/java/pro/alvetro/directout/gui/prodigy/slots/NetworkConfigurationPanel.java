/*
 * Network configuration panel for one network interface of a device that reuses the standard panel
 * and supplies NICConfigurationPanel for each NIC index.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import pro.alvetro.directout.gui.generic.settings.netinterface.StandardNetworkConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetworkConfigurationPanel extends StandardNetworkConfigurationPanel {
    public NetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex) {
        super(virtualDeviceFX, netIndex);
    }

    @Override
    protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
        return new NICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
    }
}
