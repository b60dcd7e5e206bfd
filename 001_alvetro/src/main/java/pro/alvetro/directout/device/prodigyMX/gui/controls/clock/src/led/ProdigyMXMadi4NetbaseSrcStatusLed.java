/*
 * Gives the MADI status LED from the shared clock-source package the module and slot facades it
 * needs. Both come from the ProdigyMX device facade, so the inherited LED logic reads this
 * device's network module.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi4NetbaseSrcStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi4NetbaseSrcStatusLed extends Madi4NetbaseSrcStatusLed {

    public ProdigyMXMadi4NetbaseSrcStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Goes from the device facade through the network facade at moduleIdx on every call, with no
     * caching.
     */
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getMadi2ModuleFacade();
    }

    /**
     * Follows the same chain as getModuleFacade, then takes one more step to the slot at slotIdx.
     */
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade
                .getInstance(virtualDeviceFX)
                .getNetworkFacade(moduleIdx)
                .getMadi2ModuleFacade()
                .getSlotFacade(slotIdx);
    }
}
