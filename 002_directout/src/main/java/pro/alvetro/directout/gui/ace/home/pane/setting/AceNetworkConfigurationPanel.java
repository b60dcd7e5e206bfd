/*
 * Network configuration panel for one network of the device; each of its NIC sub-panels is an
 * AceNICConfigurationPanel for the same network index and the requested NIC index.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import pro.alvetro.directout.gui.generic.settings.netinterface.StandardNetworkConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetworkConfigurationPanel extends StandardNetworkConfigurationPanel {
    public AceNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex) {
        super(virtualDeviceFX, netIndex);
    }

    @Override
    protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
        return new AceNICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
    }
}
