/*
 * Points the Netbase Duo sync-source LED at Prodigy MX data by returning the Netbase Duo facade of
 * the network module at moduleIdx, reached through the device facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoSyncSourceLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoSyncSourceLed extends ProdigyNetbaseDuoSyncSourceLed {

    public ProdigyMXNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Works at module level only; slotIdx is passed to the superclass but is not read here.
     */
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getNetbaseDuoModuleFacade();
    }
}
