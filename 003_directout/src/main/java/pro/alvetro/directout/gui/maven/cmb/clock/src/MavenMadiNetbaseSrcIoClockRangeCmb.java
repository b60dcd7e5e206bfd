/*
 * Reuses the Madi2SrcIoClockRangeCmb control for a MADI slot on a network module, changing only
 * where its slot facade comes from.
 */
package pro.alvetro.directout.gui.maven.cmb.clock.src;

import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.cmb.Madi2SrcIoClockRangeCmb;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseSrcIoClockRangeCmb extends Madi2SrcIoClockRangeCmb {

    public MavenMadiNetbaseSrcIoClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // moduleIdx and slotIdx come from the superclass. The path runs from the network module to
        // its Madi2 module and then to the slot.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx);
    }

}
