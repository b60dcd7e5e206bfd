/*
 * Supplies the shared NIC configuration panel with the current settings of one NIC in one network
 * module of the device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoNICConfigurationPanel extends BasicNICConfigurationPanel {

    protected ProdigyMPNetbaseDuoNICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
        super(virtualDeviceFX, netIndex, nicIndex);
    }

    @Override
    protected NICHolder buildNICHolder() {
        // netIndex picks the module and nicIndex the position in its NIC list; the holder receives
        // the status values read at this moment, so it does not follow later changes of those
        // properties.
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade(netIndex);
        List<NetNICFacade> netNicFacades = netbaseDuoModuleFacade.getNetNicFacades();

        NetNICFacade netNicFacade = netNicFacades.get(nicIndex);

        return new NICHolder(netNicFacade.getIpStatus(), netNicFacade.getNetmaskStatus(),
                netNicFacade.getGatewayStatus(), netNicFacade.isDhcpStatus());
    }
}
