/*
 * Spinner for the attack, from 0.0025 to 10000, starting at 0.0025 with the default step of 0.01.
 * BasicDynamicSpinner reads attackProperty on relink and calls setAttack on action.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AttackSpinner extends BasicDynamicSpinner {

    public AttackSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.0025, 10000, 0.0025);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.attackProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        dynamicFacade.setAttack(newVal);
    }
}
