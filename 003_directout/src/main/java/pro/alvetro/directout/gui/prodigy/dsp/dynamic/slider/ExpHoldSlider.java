/*
 * Logarithmic slider for the exp hold, spanning 0.0025 to 1250, a smaller maximum than the 10000
 * of the exp attack and exp release sliders.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpHoldSlider extends BasicDynamicSlider {
	public ExpHoldSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0.0025D, 1250.0D, 0.0025D);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.expHoldProperty();
	}
	
	@Override
	protected void setPropertyValue(final double newValue) {
		dynamicFacade.setExpHold(newValue);
	}
}
