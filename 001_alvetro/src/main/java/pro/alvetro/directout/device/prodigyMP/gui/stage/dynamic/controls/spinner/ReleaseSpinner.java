/*
 * Spinner for the release value, built with the range 0.0025 to 10000 and a start of 0.0025; it
 * reads releaseProperty and writes user edits back through setRelease.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ReleaseSpinner extends BasicDynamicSpinner {


    public ReleaseSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty, 0.0025, 10000, 0.0025);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.releaseProperty();
    }

    @Override
    protected void setPropertyValue(double val) {
        dynamicFacade.setRelease(val);
    }
}
