/*
 * Prodigy MX variant of the redundancy-enabled LED. Its only override clears MADI EARS priorities
 * on the device's EARS facades, one facade per MADI port.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.led;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyEnabledLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXRedundancyEnabledLed extends ProdigyRedundancyEnabledLed {

    public ProdigyMXRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void resetMadiEARSPriority(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade madi1EARSFacade = facade.getEARSFacade(ProdigyMXData.EARSPortEnum.MADI_1);
        madi1EARSFacade.setPriority(ProdigyMXData.EARSPriority.EARS_OFF);
        ProdigyMXEARSFacade madi2EARSFacade = facade.getEARSFacade(ProdigyMXData.EARSPortEnum.MADI_2);
        madi2EARSFacade.setPriority(ProdigyMXData.EARSPriority.EARS_OFF);
    }
}
