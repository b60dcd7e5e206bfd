/*
 * Gives the MADI-2 SRC LED its slot facade on a Prodigy MX by following the device facade, the
 * network module at moduleIdx, the MADI-2 module facade and the slot at slotIdx.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadi2SrcIoSRCLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcIoSRCLed extends ProdigyMadi2SrcIoSRCLed {

    public ProdigyMXMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * Returns the whole slot facade rather than a single property, so the superclass decides which
     * flag to read.
     */
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {

        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getMadi2ModuleFacade()
                .getSlotFacade(slotIdx);
    }
}
