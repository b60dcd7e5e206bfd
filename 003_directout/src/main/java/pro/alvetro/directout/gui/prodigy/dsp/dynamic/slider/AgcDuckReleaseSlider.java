/*
 * Logarithmic slider for the ducking AGC release, spanning 0.5 to 100 with the inherited 0.01 step
 * and the same bounds as the attack slider.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckReleaseSlider extends BasicDynamicSlider {
	public AgcDuckReleaseSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0.5D, 100, 0.5D);
		// Mirrored the same way as AgcDuckAttackSlider, so both ducking time sliders run in the
		// same direction.
		setStyle("-fx-scale-x: -1;");
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.agcDuckingReleaseProperty();
	}
	
	@Override
	protected void setPropertyValue(final double newValue) {
		dynamicFacade.setAgcDuckingRelease(newValue);
	}
}
