/*
 * Gives the Netbase Duo sync-source LED the Prodigy MP Netbase Duo module facade, chosen only by
 * module index.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoSyncSourceLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoSyncSourceLed extends ProdigyNetbaseDuoSyncSourceLed {
    public ProdigyMPNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int unUsed) {
        super(virtualDeviceFX, moduleIdx, unUsed);
    }

    /**
     * Only moduleIdx is read. The third constructor argument goes to the base class and is not
     * used here.
     */
    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx);
    }
}
