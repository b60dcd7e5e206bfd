/*
 * Lets the network status LED reach both Madi2 and Netbase Duo module facades of the Prodigy MP
 * model. The module index is given per call instead of being fixed at construction.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.status.led.NetworkStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetworkStatusLed extends NetworkStatusLed {
    /**
     * Radius and slot number go to the base class unchanged. This class keeps no state of its own.
     */
    public ProdigyMPNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotNumber) {
        super(virtualDeviceFX, radius, slotNumber);
    }

    /**
     * The index here is a method parameter, not an inherited field, so one LED can ask for any
     * module.
     */
    @Override
    protected BasicMadi2ModuleFacade getMadiNetbaseModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx);
    }

    /**
     * Uses the same per-call index as the Madi2 lookup but asks for a Netbase Duo module facade
     * instead.
     */
    @Override
    protected BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx);
    }
}
