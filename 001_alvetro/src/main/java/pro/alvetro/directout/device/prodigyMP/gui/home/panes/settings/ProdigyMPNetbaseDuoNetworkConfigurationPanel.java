/*
 * Overrides the factory methods of the generic Netbase Duo network panel so that it gets Prodigy
 * MP parts: the force-reboot button, the slot facade and one NIC panel per interface. Each part is
 * resolved through this device's ProdigyMPDspFacade, where netIndex chooses the Netbase Duo module
 * and the slot index chooses the slot within it. The NIC panels get the same netIndex, so they
 * read from the same module as the slot facade.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.ProdigyMPNetbaseDuoForceRebootBtn;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.directout.gui.generic.settings.netinterface.NetbaseDuoNetworkConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Prodigy MP variant of the Netbase Duo network panel. netIndex picks the Netbase Duo module of
 * the device, cardIndex the slot within it.
 */
public class ProdigyMPNetbaseDuoNetworkConfigurationPanel extends NetbaseDuoNetworkConfigurationPanel {

    public ProdigyMPNetbaseDuoNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int cardIndex) {
        super(virtualDeviceFX, netIndex, cardIndex);
    }

    @Override
    protected NetbaseDuoForceRebootBtn getNetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int netIndex, int slotIndex) {
        return new ProdigyMPNetbaseDuoForceRebootBtn(virtualDeviceFX, netIndex, slotIndex);
    }

    @Override
    protected NetbaseDuoSlotFacade getNetbaseDuoSlotFacade(VirtualDeviceFX virtualDeviceFX, int netIndex, int slotIndex) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(netIndex).getSlotFacade(slotIndex);
    }

    @Override
    protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
        // virtualDeviceFX and netIndex are the inherited fields set by the base constructor, so
        // only nicIndex changes from one NIC panel to the next.
        return new ProdigyMPNetbaseDuoNICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
    }
}
