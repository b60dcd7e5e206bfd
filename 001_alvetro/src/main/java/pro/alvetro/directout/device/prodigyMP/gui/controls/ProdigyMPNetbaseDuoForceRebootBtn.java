/*
 * Force-reboot button for a NetbaseDuo slot on this device type. It finds the slot facade through
 * the device's DSP facade: first it takes the module at moduleIdx, then the slot at slotIdx within
 * that module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoForceRebootBtn extends NetbaseDuoForceRebootBtn {

	public ProdigyMPNetbaseDuoForceRebootBtn(VirtualDeviceFX aVirtualDeviceFX, int amoduleIdx, int aslotIdx) {
		super(aVirtualDeviceFX, amoduleIdx, aslotIdx);
	}

	@Override
	protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX aVirtualDeviceFX) {

		ProdigyMPDspFacade aFacade = ProdigyMPDspFacade.getInstance(aVirtualDeviceFX);
		return aFacade.getNetbaseDuoModuleFacade(moduleIdx).getSlotFacade(slotIdx);
	}
}
