/*
 * Feeds the shared network status LED both module facades it asks for, MADI and Netbase Duo, each
 * taken from the MC DSP facade for this device.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.status.led.NetworkStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetworkStatusLed extends NetworkStatusLed {

    public ProdigyMCNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius, 0);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadiNetbaseModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // The moduleIdx argument is ignored: every index gets the same MADI module facade, and the
        // Netbase Duo override below behaves the same way.
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }

    @Override
    protected BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade();
    }
}
