/*
 * Gives the generic NIC settings panel the current values of one NIC, found through the device
 * facade by network index and by position in that network module's NIC list.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import java.util.List;

import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoNICConfigurationPanel extends BasicNICConfigurationPanel {
    protected MavenNetbaseDuoNICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
        super(virtualDeviceFX, netIndex, nicIndex);
    }

    @Override
    protected NICHolder buildNICHolder() {
        // Status values are read once, when the holder is built, as plain values rather than bound
        // properties, so later device changes do not update it. A nicIndex outside the module's
        // NIC list makes get throw IndexOutOfBoundsException.
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(netIndex);
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = networkFacade.getNetbaseDuoModuleFacade();

        List<NetNICFacade> netNicFacades = netbaseDuoModuleFacade.getNetNicFacades();
        NetNICFacade netNicFacade = netNicFacades.get(nicIndex);

        return new NICHolder(
                netNicFacade.getIpStatus(),
                netNicFacade.getNetmaskStatus(),
                netNicFacade.getGatewayStatus(),
                netNicFacade.isDhcpStatus()
        );
    }
}
