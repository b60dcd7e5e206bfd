/*
 * Picks the caption for the second dynamics section from the facade's mode: "UP COMP" in the
 * upward-and-downward compressor mode, "GATE" in every other mode.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.label;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpSectionLabel extends DynamicExpanderSectionLabel {

	public ExpSectionLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, ChannelStripDynamicControls.Section.SECOND);
	}




	public void updateStatus() {
		// Skipped until relinkToProperties has supplied a facade.
		if(dynamicFacade == null)
			return;
		
		DynamicMode theMode = mode.get();
		switch (theMode) {
			case UPWARD_AND_DOWNWARD_COMPRESSOR :
				setText("UP COMP");
				break;
			default :
				setText("GATE");
		}
	}
}
