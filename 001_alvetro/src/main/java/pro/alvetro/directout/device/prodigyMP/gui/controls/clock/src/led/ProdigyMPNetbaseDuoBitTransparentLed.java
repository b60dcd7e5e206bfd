/*
 * Gives the Netbase Duo bit-transparent LED its slot facade, taken from a Prodigy MP Netbase Duo
 * module and slot.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.outformats.led.NetbaseDuoBitTransparentLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoBitTransparentLed extends NetbaseDuoBitTransparentLed {
    public ProdigyMPNetbaseDuoBitTransparentLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Follows the chain from facade to Netbase Duo module to slot, using the inherited moduleIdx
     * and slotIdx. It is resolved on every call.
     */
    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx).getSlotFacade(slotIdx);
    }
}
