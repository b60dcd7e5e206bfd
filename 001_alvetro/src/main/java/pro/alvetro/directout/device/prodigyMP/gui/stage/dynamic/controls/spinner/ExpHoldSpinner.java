/*
 * Spinner for the expander hold value, built with the range 0.0025 to 1250 and a start of 0.0025;
 * it reads expHoldProperty and writes edits through setExpHold.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpHoldSpinner extends BasicDynamicSpinner {


    public ExpHoldSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty, 0.0025, 1250, 0.0025);
    }


    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expHoldProperty();
    }

    @Override
    protected void setPropertyValue(double value) {
        dynamicFacade.setExpHold(value);
    }
}
