/*
 * Supplies the inherited MADI clock-range combo box with this device type's slot facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.cmb;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.cmb.Madi2SrcIoClockRangeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcIoClockRangeCmb extends Madi2SrcIoClockRangeCmb {

    public ProdigyMXMadi2SrcIoClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // The facade comes from the Madi2 module of network module moduleIdx, and the slot within
        // it is chosen by slotIdx.
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx);
    }
}
