/*
 * Logarithmic slider for the exp attack, spanning 0.0025 to 10000 with the inherited 0.01 step,
 * and writing through the facade's setExpAttack.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpAttackSlider extends BasicDynamicSlider {
	public ExpAttackSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0.0025D, 10000.0D, 0.0025D);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.expAttackProperty();
	}
	
	@Override
	protected void setPropertyValue(final double newValue) {
		dynamicFacade.setExpAttack(newValue);
	}
}
