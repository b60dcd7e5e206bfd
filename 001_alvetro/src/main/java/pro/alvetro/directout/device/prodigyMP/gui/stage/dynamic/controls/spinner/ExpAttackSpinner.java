/*
 * Spinner for the expander attack value, built with the range 0.0025 to 10000 and a start of
 * 0.0025; it reads expAttackProperty and writes edits through setExpAttack.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpAttackSpinner extends BasicDynamicSpinner {

    public ExpAttackSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty,  0.0025, 10000, 0.0025);
    }


    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expAttackProperty();
    }

    @Override
    protected void setPropertyValue(double value) {
        dynamicFacade.setExpAttack(value);
    }

}
