/*
 * Supplies the base NIC configuration panel with the current status of one NIC, found through the
 * device's Maven facade by network index and then by NIC index.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNICConfigurationPanel extends BasicNICConfigurationPanel {

    protected MavenNICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
        super(virtualDeviceFX, netIndex, nicIndex);
    }

    /**
     * Reads IP, netmask, gateway and DHCP status from the facade at call time; get(nicIndex)
     * throws if the network has no NIC at that index.
     */
    @Override
    protected NICHolder buildNICHolder() {
        NetNICFacade netNicFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                .getNetworkFacade(netIndex)
                .getNetNicFacades()
                .get(nicIndex);
        return new NICHolder(
                netNicFacade.getIpStatus(),
                netNicFacade.getNetmaskStatus(),
                netNicFacade.getGatewayStatus(),
                netNicFacade.isDhcpStatus());
    }
}
