/*
 * Reuses the generic NetbaseDuo bit-transparent LED and changes only how the slot facade is found:
 * the network facade for moduleIdx, then its NetbaseDuo module facade, then the slot at slotIdx.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.outformats.led.NetbaseDuoBitTransparentLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoBitTransparentLed extends NetbaseDuoBitTransparentLed {

    public MavenNetbaseDuoBitTransparentLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }
}
