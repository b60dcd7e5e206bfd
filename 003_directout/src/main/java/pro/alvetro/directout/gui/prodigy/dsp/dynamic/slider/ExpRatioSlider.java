/*
 * Logarithmic slider for the exp ratio, spanning 1 to 100 and starting at 1; changes go to the
 * facade with the inherited 0.01 step.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpRatioSlider extends BasicDynamicSlider {
	public ExpRatioSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 1.0D, 100.0D, 1.0D);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.expRatioProperty();
	}
	
	@Override
	protected void setPropertyValue(final double newValue) {
		dynamicFacade.setExpRatio(newValue);
	}
}
