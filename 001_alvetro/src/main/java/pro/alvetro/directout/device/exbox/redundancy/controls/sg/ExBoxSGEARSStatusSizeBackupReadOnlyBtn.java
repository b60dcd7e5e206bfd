/*
 * Supplies the backup status-size button of the shared ExBox base class with the SG facade's
 * valid-channel property for a block. The button therefore displays a value owned by the
 * per-device facade.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.sg;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSStatusSizeBackupReadOnlyBtn extends ExBoxEARSStatusSizeBackupReadOnlyBtn {

	public ExBoxSGEARSStatusSizeBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, earsIndex);
	}

	@Override
	protected ReadOnlyIntegerProperty getValidChannelFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		ExBoxSGEARSPortManagerFacade portManagerFacade = ExBoxSGEARSPortManagerFacade.getInstance(virtualDeviceFX);
		// The facade method is getValidChannelsFor, while the overridden hook is named
		// getValidChannelFor; both concern the same per-block value.
		return portManagerFacade.getValidChannelsFor(earsIndex);
	}
}
