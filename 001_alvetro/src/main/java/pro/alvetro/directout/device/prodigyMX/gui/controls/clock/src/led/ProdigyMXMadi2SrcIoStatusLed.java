/*
 * Feeds the MADI-2 status LED both the module-level and the slot-level facade of a Prodigy MX
 * network module. Both start from the device facade and go to the network module at moduleIdx, and
 * the slot lookup goes one step further to the slot at slotIdx.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadi2SrcIoStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcIoStatusLed extends ProdigyMadi2SrcIoStatusLed {

    public ProdigyMXMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Stops at the module level, so the result does not depend on slotIdx.
     */
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getMadi2ModuleFacade();
    }

    /**
     * Repeats the module lookup from the start instead of calling getModuleFacade, then descends
     * to the slot.
     */
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getMadi2ModuleFacade()
                .getSlotFacade(slotIdx);
    }
    
}
