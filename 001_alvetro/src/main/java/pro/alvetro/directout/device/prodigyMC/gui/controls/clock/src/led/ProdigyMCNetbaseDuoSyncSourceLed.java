/*
 * Gives the shared Netbase Duo sync-source LED the MC DSP facade's Netbase Duo module facade,
 * fetched anew on each call.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoSyncSourceLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoSyncSourceLed extends ProdigyNetbaseDuoSyncSourceLed {

    public ProdigyMCNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        // Module index is fixed at 0, and the returned facade does not depend on slotIdx.
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade();
    }
}
