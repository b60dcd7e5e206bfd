/*
 * Spinner for the AGC ducking attack, from 0.5 to 100, starting at 0.5 and stepping by 0.5.
 * BasicDynamicSpinner calls getProperty on relink and setPropertyValue on action.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckAttackSpinner extends BasicDynamicSpinner {

    public AgcDuckAttackSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.5, 100, 0.5, 0.5);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.agcDuckingAttackProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        dynamicFacade.setAgcDuckingAttack(newVal);
    }
}
