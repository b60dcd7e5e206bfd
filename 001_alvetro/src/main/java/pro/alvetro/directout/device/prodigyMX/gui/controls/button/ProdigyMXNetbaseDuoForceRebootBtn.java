/*
 * Supplies the inherited reboot button with the NetbaseDuo slot facade of this device type.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.button;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoForceRebootBtn extends NetbaseDuoForceRebootBtn {
    public ProdigyMXNetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // The facade is resolved through the device facade, then the network module at moduleIdx,
        // then its slot at slotIdx.
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }
}
