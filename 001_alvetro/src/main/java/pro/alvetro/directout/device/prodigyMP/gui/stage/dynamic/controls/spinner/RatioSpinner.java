/*
 * Spinner for the ratio value, built with the range 1.0 to 100 and a start of 1.0; it reads
 * ratioProperty and writes user edits back through setRatio.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RatioSpinner extends BasicDynamicSpinner {

    public RatioSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty,1.0, 100, 1.0);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.ratioProperty();
    }

    @Override
    protected void setPropertyValue(double val) {
        dynamicFacade.setRatio(val);
    }

}
