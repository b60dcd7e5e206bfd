/*
 * Adapts the Netbase Duo bit-transparent LED, whose base class sits in the generic settings
 * package, to a Prodigy MX. Its hook reaches the slot facade through the device facade, the
 * network module at moduleIdx, the Netbase Duo module facade and the slot at slotIdx.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.outformats.led.NetbaseDuoBitTransparentLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoBitTransparentLed extends NetbaseDuoBitTransparentLed {

    public ProdigyMXNetbaseDuoBitTransparentLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * The chain is resolved again on every call; nothing is cached here.
     */
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getNetbaseDuoModuleFacade()
                .getSlotFacade(slotIdx);
    }
}
