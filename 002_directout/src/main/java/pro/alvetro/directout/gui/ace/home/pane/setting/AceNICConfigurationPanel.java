/*
 * Supplies the generic NIC configuration panel with this device's status values. It looks up the
 * NIC by network index and NIC index through the device facade and wraps its IP, netmask, gateway
 * and DHCP status in a holder.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNICConfigurationPanel extends BasicNICConfigurationPanel {

    protected AceNICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
        super(virtualDeviceFX, netIndex, nicIndex);
    }

    @Override
    protected NICHolder buildNICHolder() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // The cast assumes the facade list holds NetNICFacade entries, and nicIndex must be within
        // that list.
        NetNICFacade netNicFacade = (NetNICFacade) theFacade.getNetworkFacade(netIndex).getNetNicFacades().get(nicIndex);
        return new NICHolder(netNicFacade.getIpStatus(), netNicFacade.getNetmaskStatus(), netNicFacade.getGatewayStatus(), netNicFacade.isDhcpStatus());
    }
}
