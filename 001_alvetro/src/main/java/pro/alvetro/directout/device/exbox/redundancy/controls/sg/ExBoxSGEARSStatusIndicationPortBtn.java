/*
 * Gives the shared status-indication button the SG port count, taken from the SG port manager
 * facade's constant rather than the ExBox default.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.sg;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusIndicationPortBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSStatusIndicationPortBtn extends ExBoxEARSStatusIndicationPortBtn {

	public ExBoxSGEARSStatusIndicationPortBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, earsIndex);
	}

	@Override
	protected int getEARSPortsNum() {
		// Whatever bounds the base class derives from this count follow NUM_EARS_PORTS.
		return ExBoxSGEARSPortManagerFacade.NUM_EARS_PORTS;
	}

}
