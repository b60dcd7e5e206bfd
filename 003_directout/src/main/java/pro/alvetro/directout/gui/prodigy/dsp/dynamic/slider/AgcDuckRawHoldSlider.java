/*
 * Integer-valued slider that writes and listens to the same ducking AGC hold setter and property
 * as AgcDuckHoldSlider, using the dynamicFacade field inherited from RawDynamicLinearSlider.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckRawHoldSlider extends RawDynamicLinearSlider {
	public AgcDuckRawHoldSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected void setPropertyValue(final int newValue) {
		dynamicFacade.setAgcDuckingHold(newValue);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.agcDuckingHoldProperty();
	}
}
