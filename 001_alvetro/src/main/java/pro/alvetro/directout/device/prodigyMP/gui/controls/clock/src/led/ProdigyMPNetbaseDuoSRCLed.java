/*
 * Gives the Netbase Duo SRC LED its Prodigy MP slot facade. The input flag is forwarded to the
 * base class.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoSRCLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoSRCLed extends ProdigyNetbaseDuoSRCLed {
    public ProdigyMPNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * Returns the slot facade found from moduleIdx and slotIdx. The input flag does not change
     * which slot is returned.
     */
    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx).getSlotFacade(slotIdx);
    }
}
