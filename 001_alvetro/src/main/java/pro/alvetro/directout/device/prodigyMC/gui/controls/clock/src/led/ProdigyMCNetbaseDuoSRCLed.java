/*
 * Gives the shared Netbase Duo SRC LED its slot facade from the MC DSP facade's Netbase Duo module
 * at the given slot, so the LED follows that slot.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoSRCLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoSRCLed extends ProdigyNetbaseDuoSRCLed {

    public ProdigyMCNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, boolean input) {
        // The input flag is passed on unchanged, and the module index is fixed at 0.
        super(virtualDeviceFX, 0, slotIdx, input);
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }
}
