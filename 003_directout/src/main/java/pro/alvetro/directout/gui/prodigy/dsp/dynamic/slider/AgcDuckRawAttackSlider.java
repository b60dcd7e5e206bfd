/*
 * Integer-valued slider that writes and listens to the same ducking AGC attack setter and property
 * as AgcDuckAttackSlider, using the dynamicFacade field inherited from RawDynamicLinearSlider.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckRawAttackSlider extends RawDynamicLinearSlider {
	public AgcDuckRawAttackSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected void setPropertyValue(final int newValue) {
		dynamicFacade.setAgcDuckingAttack(newValue);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.agcDuckingAttackProperty();
	}
}
