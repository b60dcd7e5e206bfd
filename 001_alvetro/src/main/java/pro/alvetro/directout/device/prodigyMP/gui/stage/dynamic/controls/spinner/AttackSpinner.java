/*
 * Spinner for a dynamics facade's attack value, built with the range 0.0025 to 10000 and a start
 * value of 0.0025; it reads attackProperty and writes user edits back through setAttack.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AttackSpinner extends BasicDynamicSpinner {

    public AttackSpinner(VirtualDeviceFX perspectiveProperty) {
        // The start value equals the minimum, so a newly built spinner sits at the bottom of its
        // range.
        super(perspectiveProperty, 0.0025, 10000, 0.0025);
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
