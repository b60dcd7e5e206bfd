/*
 * Raw spinner for the AGC ducking attack. It gives RawDynamicSpinner agcDuckingAttackProperty and
 * sends integer values back through setAgcDuckingAttack.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckRawAttackSpinner extends RawDynamicSpinner {

    public AgcDuckRawAttackSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.agcDuckingAttackProperty();
    }

    @Override
    protected void setPropertyValue(int newValue) {
        dynamicFacade.setAgcDuckingAttack(newValue);
    }
}
