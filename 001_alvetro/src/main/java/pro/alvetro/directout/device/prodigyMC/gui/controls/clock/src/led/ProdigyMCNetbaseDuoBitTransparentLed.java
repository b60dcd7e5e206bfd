/*
 * Gives the shared Netbase Duo bit-transparent LED its slot facade, taken from the MC DSP facade's
 * Netbase Duo module at the given slot.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.outformats.led.NetbaseDuoBitTransparentLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoBitTransparentLed extends NetbaseDuoBitTransparentLed {

    public ProdigyMCNetbaseDuoBitTransparentLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        // Module index is fixed at 0, and the facade is looked up again on each getSlotFacade
        // call.
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }
}
