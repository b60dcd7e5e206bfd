/*
 * Adapts the generic network settings panel to this device family. It supplies the family's reboot
 * button, the slot facade and the NIC panels, each located through the device facade by network
 * index.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.directout.gui.generic.settings.netinterface.NetbaseDuoNetworkConfigurationPanel;
import pro.alvetro.directout.gui.maven.btn.setting.MavenNetbaseDuoForceRebootBtn;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoNetworkConfigurationPanel extends NetbaseDuoNetworkConfigurationPanel {
    /**
     * The info pane builds this panel with card index 0 for slot A and 1 for slot B.
     */
    public MavenNetbaseDuoNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int cardIndex) {
        super(virtualDeviceFX, netIndex, cardIndex);
    }

    @Override
    protected NetbaseDuoForceRebootBtn getNetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int netIndex, int slotIndex) {
        return new MavenNetbaseDuoForceRebootBtn(virtualDeviceFX, netIndex, slotIndex);
    }

    @Override
    protected NetbaseDuoSlotFacade getNetbaseDuoSlotFacade(VirtualDeviceFX virtualDeviceFX, int netIndex, int slotIndex) {
        // Walks from the device facade to the network module, then to its module facade, and picks
        // the slot by index.
        return MavenFacadeHelper
                .getFacadeInstance(virtualDeviceFX)
                .getNetworkFacade(netIndex)
                .getNetbaseDuoModuleFacade()
                .getSlotFacade(slotIndex);
    }

    @Override
    protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
        // Each call builds a new NIC panel, which reads its values from the facade when it is
        // built.
        return new MavenNetbaseDuoNICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
    }
}
