/*
 * Picks the caption for the first dynamics section from the facade's current mode, so the same
 * slot reads "DW COMP", "LIMITER", "SOFT GATE" or "COMP".
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.label;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CompSectionLabel extends DynamicExpanderSectionLabel {

	public CompSectionLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, ChannelStripDynamicControls.Section.FIRST);
	}

	public void updateStatus() {
		// Nothing is shown until relinkToProperties has supplied a facade and its mode property.
		if(dynamicFacade == null)
			return;
		
		DynamicMode theMode = mode.get();
		switch (theMode) {
			case UPWARD_AND_DOWNWARD_COMPRESSOR :
				setText("DW COMP");
				break;
			case LIMITER_GATE :
				setText("LIMITER");
				break;
			case SOFT_GATE :
				setText("SOFT GATE");
				break;
			// Every mode not listed above falls back to "COMP".
			default :
				setText("COMP");
		}
	}
}
