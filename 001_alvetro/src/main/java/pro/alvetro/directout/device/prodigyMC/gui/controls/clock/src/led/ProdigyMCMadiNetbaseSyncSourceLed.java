/*
 * Gives the shared MADI sync-source LED the MC DSP facade's MADI module facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadiNetbaseSyncSourceLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadiNetbaseSyncSourceLed extends ProdigyMadiNetbaseSyncSourceLed {

    public ProdigyMCMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        // The module index is passed to the superclass, but getModuleFacade ignores it and returns
        // the same MADI module facade for every value.
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }
}
