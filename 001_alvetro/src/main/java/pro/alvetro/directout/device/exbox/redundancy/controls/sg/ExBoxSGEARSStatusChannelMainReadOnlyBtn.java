/*
 * Feeds the main status-channel button of the shared ExBox base class with data from the SG port
 * manager facade. It returns the facade's trigger-channel property for the block, which is the
 * same source the SG backup status-channel button reads.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.sg;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSStatusChannelMainReadOnlyBtn extends ExBoxEARSStatusChannelMainReadOnlyBtn {

	public ExBoxSGEARSStatusChannelMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, earsIndex);
	}

	@Override
	protected ReadOnlyIntegerProperty getTriggerChannelsFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		// The facade is looked up per call by device, and earsIndex selects the block's
		// trigger-channel property.
		ExBoxSGEARSPortManagerFacade portManagerFacade = ExBoxSGEARSPortManagerFacade.getInstance(virtualDeviceFX);
		return portManagerFacade.getTriggerChannelsFor(earsIndex);
	}
}
