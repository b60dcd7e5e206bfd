/*
 * Adapts the generic Netbase Duo force-reboot button to Maven devices by supplying the slot facade
 * it acts on; all other behaviour comes from the parent.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoForceRebootBtn extends NetbaseDuoForceRebootBtn {


    public MavenNetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // Walks the Maven facade tree: the network facade for moduleIdx, then its Netbase Duo
        // module, then the slot at slotIdx. Both indexes come from the constructor.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }
}
