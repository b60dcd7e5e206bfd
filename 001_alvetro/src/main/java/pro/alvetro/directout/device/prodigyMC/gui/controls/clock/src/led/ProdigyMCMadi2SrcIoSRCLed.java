/*
 * Gives the shared MADI SRC indicator LED its slot facade, taken from the MC DSP facade's MADI
 * module at the given slot, so the LED reflects that slot's state.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadi2SrcIoSRCLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcIoSRCLed extends ProdigyMadi2SrcIoSRCLed {

    public ProdigyMCMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, boolean input) {
        // The input flag is passed on unchanged, and the module index is fixed at 0.
        super(virtualDeviceFX, 0, slotIdx, input);
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(slotIdx);
    }
}
