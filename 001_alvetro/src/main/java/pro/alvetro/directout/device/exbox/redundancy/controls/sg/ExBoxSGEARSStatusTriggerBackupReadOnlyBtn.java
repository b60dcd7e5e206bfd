/*
 * Hands the shared backup status-trigger button the SG port count from the SG port manager facade,
 * so it works over the SG port set instead of the ExBox default.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.sg;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSStatusTriggerBackupReadOnlyBtn extends ExBoxEARSStatusTriggerBackupReadOnlyBtn {

	public ExBoxSGEARSStatusTriggerBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, earsIndex);
	}

	@Override
	protected int getEARSPortsNum() {
		// Shares the same NUM_EARS_PORTS constant as the SG status-indication button.
		return ExBoxSGEARSPortManagerFacade.NUM_EARS_PORTS;
	}
}
