/*
 * Integer-valued slider that writes and listens to the same ducking AGC release setter and
 * property as AgcDuckReleaseSlider, using the dynamicFacade field inherited from
 * RawDynamicLinearSlider.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckRawReleaseSlider extends RawDynamicLinearSlider {
	public AgcDuckRawReleaseSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected void setPropertyValue(final int newValue) {
		dynamicFacade.setAgcDuckingRelease(newValue);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.agcDuckingReleaseProperty();
	}
}
