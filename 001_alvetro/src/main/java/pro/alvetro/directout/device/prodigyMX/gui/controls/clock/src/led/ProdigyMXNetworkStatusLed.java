/*
 * Adapts the network status LED to a Prodigy MX with two module lookups, one for MADI-2 and one
 * for Netbase Duo. Both go from the device facade to the network module whose index the caller
 * passes in.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.status.led.NetworkStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetworkStatusLed extends NetworkStatusLed {

    /**
     * Passes true as a fixed fourth superclass argument, while radius and slotNumber go through
     * unchanged.
     */
    public ProdigyMXNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotNumber) {
        super(virtualDeviceFX, radius, slotNumber, true);
    }

    /**
     * The module index arrives as a parameter rather than a field, so the superclass chooses which
     * module each call queries.
     */
    protected BasicMadi2ModuleFacade getMadiNetbaseModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getMadi2ModuleFacade();
    }

    protected BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getNetbaseDuoModuleFacade();
    }
}
