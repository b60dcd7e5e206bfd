/*
 * Supplies the Netbase Duo SRC LED with its Prodigy MX slot facade, found through the device
 * facade, the network module at moduleIdx, its Netbase Duo module facade and the slot at slotIdx.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoSRCLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoSRCLed extends ProdigyNetbaseDuoSRCLed {

    public ProdigyMXNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * The input flag goes only to the superclass, and this lookup is the same for both directions.
     */
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getNetbaseDuoModuleFacade()
                .getSlotFacade(slotIdx);
    }
}
