/*
 * Meter eye for input block B of a Netbase Duo slot, whose first channel follows the valid
 * channels of block A at the host's current clock range.
 */
package pro.alvetro.directout.gui.maven.metereye.netbaseduo;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoInputBMeterEye extends MavenNetbaseDuoInputMeterEye {

	public MavenNetbaseDuoInputBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot) {
		super(virtualDeviceFX, theSlot, 1);
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The parent chain creates myChannelOffset in MavenNetbaseDuoMeterEye.linkToProperties, so
		// the binding must come after this call or it would hit null.
		super.linkToProperties(virtualDeviceFX);
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenClockFacade clockFacade = theFacade.getClockFacade();
		// block B starts after the valid channels of block A
		myChannelOffset.bind(
			Bindings.createIntegerBinding(() -> {
				ASMData.ClockRange currentClockRangeStatus = clockFacade.getCurrentClockRangeStatus();
				// Recomputed on each change of the clock range status.
				return BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(currentClockRangeStatus);
			}, clockFacade.currentClockRangeStatusProperty())
		);
	}
}
