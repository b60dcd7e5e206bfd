/*
 * Gives the Netbase Duo status LED two Prodigy MX lookups: the Netbase Duo facade of the network
 * module at moduleIdx, and one level below it, the slot facade at slotIdx. Both lookups start from
 * the device facade for the given virtual device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoStatusLed extends ProdigyNetbaseDuoStatusLed {

    public ProdigyMXNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Does not depend on slotIdx.
     */
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {

        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getNetbaseDuoModuleFacade();
    }

    /**
     * Walks the full chain again rather than calling getModuleFacade, so a change to the module
     * path means editing both methods.
     */
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {

        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getNetbaseDuoModuleFacade()
                .getSlotFacade(slotIdx);
    }
}
