/*
 * Gives the Netbase Duo status LED both the Prodigy MP Netbase Duo module facade and the facade of
 * one of its slots. Both are resolved from the inherited indices on each call.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoStatusLed extends ProdigyNetbaseDuoStatusLed {
    public ProdigyMPNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Returns state at the module level and ignores slotIdx.
     */
    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx);
    }

    /**
     * Uses the same module as getModuleFacade and then selects slotIdx, so the two results stay
     * consistent.
     */
    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx).getSlotFacade(slotIdx);
    }
}
