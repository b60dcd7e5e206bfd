/*
 * Gives the Madi2 status LED two views of the Prodigy MP model: the module facade and the facade
 * of one slot inside it. Both are looked up from the inherited indices each time they are
 * requested.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadi2SrcIoStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcIoStatusLed extends ProdigyMadi2SrcIoStatusLed {

    public ProdigyMPMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Stops at the module level and does not use slotIdx. A caller therefore gets state that is
     * shared by every slot of this module.
     */
    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx);
    }

    /**
     * Goes one step further than getModuleFacade through the same module, so both results refer to
     * the same Madi2 module.
     */
    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx).getSlotFacade(slotIdx);
    }
}
