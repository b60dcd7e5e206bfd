/*
 * Shows the gain reduction of one ProdigyMX dynamics plugin. It reports no cored version and reads
 * its value from the raw facade's per-dynamic gain-reduction maximum list.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.label;

import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGainReductionLabel extends GainReductionLabel {

	public ProdigyMXGainReductionLabel(VirtualDeviceFX virtualDeviceFX){
		super(virtualDeviceFX);
	}

	public ProdigyMXGainReductionLabel(DynamicFacade dynamicFacade){
		super(dynamicFacade);
	}

	@Override
	protected boolean checkCoredVersion(VirtualDeviceFX virtualDeviceFX) {
		return false;
	}

	@Override
	protected DoubleProperty getGainReductionProperty(VirtualDeviceFX virtualDeviceFX) {
		// The list is indexed by the dynamic facade's number, so that number must be a valid index
		// into the raw list.
		return ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade().getRawDynamicGainReductionMax().get(dynamicFacade.getNumber());
	}
}
