/*
 * Logarithmic slider for the Dynamic's attack, spanning 0.0025 to 10000 with the inherited 0.01
 * step; it has the same bounds as ExpAttackSlider but uses the facade's plain attack property.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AttackSlider extends BasicDynamicSlider {
	public AttackSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0.0025D, 10000.0D, 0.0025D);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.attackProperty();
	}
	
	@Override
	protected void setPropertyValue(final double newValue) {
		dynamicFacade.setAttack(newValue);
	}
}
