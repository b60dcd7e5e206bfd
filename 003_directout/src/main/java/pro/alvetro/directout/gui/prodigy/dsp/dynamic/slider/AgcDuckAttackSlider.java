/*
 * Logarithmic slider for the ducking AGC attack, spanning 0.5 to 100 with the inherited 0.01 step;
 * it reads and writes the value through the Dynamic facade that BasicDynamicSlider binds.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckAttackSlider extends BasicDynamicSlider {
	public AgcDuckAttackSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0.5D, 100, 0.5D);
		// A CSS scale-x of -1 mirrors the slider, so larger values sit at its left end.
		setStyle("-fx-scale-x: -1;");
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.agcDuckingAttackProperty();
	}
	
	@Override
	protected void setPropertyValue(final double newValue) {
		dynamicFacade.setAgcDuckingAttack(newValue);
	}
}
