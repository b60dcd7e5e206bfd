/*
 * Logarithmic slider for the exp release, with the same 0.0025 to 10000 range as ExpAttackSlider,
 * bound to the facade's exp release property.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpReleaseSlider extends BasicDynamicSlider {
	public ExpReleaseSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0.0025D, 10000.0D, 0.0025D);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.expReleaseProperty();
	}
	
	@Override
	protected void setPropertyValue(final double newValue) {
		dynamicFacade.setExpRelease(newValue);
	}
}
