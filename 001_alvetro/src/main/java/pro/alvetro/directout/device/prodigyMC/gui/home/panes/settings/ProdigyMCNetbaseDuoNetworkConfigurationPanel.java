/*
 * Adapts the generic Netbase Duo network configuration panel to this device type. Its overrides
 * supply the force-reboot button, the slot facade and the per-NIC panel. The slot facade is taken
 * from the device's DSP facade, and the force-reboot button is a device-specific one.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.ProdigyMCNetbaseDuoForceRebootBtn;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.directout.gui.generic.settings.netinterface.NetbaseDuoNetworkConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoNetworkConfigurationPanel extends NetbaseDuoNetworkConfigurationPanel {

    /**
     * The info pane passes 0 for slot A and 1 for slot B as cardIndex, and the parent receives it
     * as the slot index.
     */
    public ProdigyMCNetbaseDuoNetworkConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int cardIndex) {
        super(virtualDeviceFX, netIndex, cardIndex);
    }

    @Override
    protected NetbaseDuoForceRebootBtn getNetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int netIndex, int slotIndex) {
        return new ProdigyMCNetbaseDuoForceRebootBtn(virtualDeviceFX, slotIndex);
    }

    @Override
    protected NetbaseDuoSlotFacade getNetbaseDuoSlotFacade(VirtualDeviceFX virtualDeviceFX, int netIndex, int slotIndex) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade().getSlotFacade(slotIndex);
    }

    @Override
    protected BasicNICConfigurationPanel getNicConfigurationPanel(int nicIndex) {
        // virtualDeviceFX and netIndex are the fields inherited from the parent panel.
        return new ProdigyMCNetbaseDuoNICConfigurationPanel(virtualDeviceFX, netIndex, nicIndex);
    }
}
