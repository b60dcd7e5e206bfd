/*
 * Gives the Madi2 clock-range combo box its slot facade from the Prodigy MP model. The slot is
 * chosen by the inherited module and slot indices.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.cmb;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.cmb.Madi2SrcIoClockRangeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcIoClockRangeCmb extends Madi2SrcIoClockRangeCmb {
    public ProdigyMPMadi2SrcIoClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Returns the whole ProdigyMadi2SlotFacade rather than one property, so the base class can use
     * any slot member it needs. The facade is looked up again on every call.
     */
    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx).getSlotFacade(slotIdx);
    }
}
