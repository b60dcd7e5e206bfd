/*
 * Gives the Madi/Netbase sync-source LED the Prodigy MP Madi2 module facade. Only the module index
 * matters here.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadiNetbaseSyncSourceLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadiNetbaseSyncSourceLed extends ProdigyMadiNetbaseSyncSourceLed {
    /**
     * Forwards the third argument unchanged. The override below uses only moduleIdx.
     */
    public ProdigyMPMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int unUSed) {
        super(virtualDeviceFX, moduleIdx, unUSed);
    }

    /**
     * Returns a module-level facade from a fresh facade lookup, with no slot step.
     */
    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx);
    }
}
