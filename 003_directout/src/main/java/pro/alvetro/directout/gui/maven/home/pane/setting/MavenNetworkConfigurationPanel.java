/*
 * Plugs this device family's NIC panel into the standard network settings panel, building a
 * MavenNICConfigurationPanel for each requested NIC index of the given network.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import pro.alvetro.directout.gui.generic.settings.netinterface.StandardNetworkConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetworkConfigurationPanel extends StandardNetworkConfigurationPanel {
    public MavenNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex) {
        super(virtualDeviceFX, netIndex);
    }

    @Override
    protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
        return new MavenNICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
    }
}
