/*
 * Gives the Madi2 SRC LED its Prodigy MP slot facade. The LED is chosen by module index, slot
 * index and an input flag that is passed to the base class.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadi2SrcIoSRCLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcIoSRCLed extends ProdigyMadi2SrcIoSRCLed {
    public ProdigyMPMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * Returns the slot facade found from the inherited moduleIdx and slotIdx. The input flag plays
     * no part in the lookup.
     */
    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx).getSlotFacade(slotIdx);
    }
}
