/*
 * Spinner for the hold value, built with the range 0.0025 to 1250 and a start of 0.0025; it reads
 * holdProperty and writes edits through setHold.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HoldSpinner extends BasicDynamicSpinner {


    public HoldSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty, 0.0025, 1250, 0.0025);
    }


    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.holdProperty();
    }

    @Override
    protected void setPropertyValue(double value) {
        dynamicFacade.setHold(value);
    }
}
