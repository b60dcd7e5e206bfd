/*
 * Supplies the shared MADI SRC clock-range combo box with the slot facade it works through, taken
 * from the MC DSP facade's MADI module at the given slot.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.cmb;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.cmb.Madi2SrcIoClockRangeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcIoClockRangeCmb extends Madi2SrcIoClockRangeCmb {

    public ProdigyMCMadi2SrcIoClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // Resolved on every call through the per-device facade and the inherited slotIdx.
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(slotIdx);
    }
}
