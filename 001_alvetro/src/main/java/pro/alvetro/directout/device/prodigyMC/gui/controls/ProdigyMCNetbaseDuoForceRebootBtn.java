/*
 * Force-reboot button for a Netbase Duo slot on the MC device, which looks up the slot's facade
 * through the device's DSP facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoForceRebootBtn extends NetbaseDuoForceRebootBtn {

    public ProdigyMCNetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        // The middle argument is fixed at 0 for this device; only the slot index comes from the
        // caller.
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // slotIdx is the field the parent stored from the constructor argument.
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }
}
