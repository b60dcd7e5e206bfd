/*
 * Spinner for the expander ratio, built with the range 1.0 to 100 and a start of 1.0; it reads
 * expRatioProperty and writes user edits back through setExpRatio.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpRatioSpinner extends BasicDynamicSpinner {

    public ExpRatioSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty, 1.0, 100, 1.0);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expRatioProperty();
    }

    @Override
    protected void setPropertyValue(double val) {
        dynamicFacade.setExpRatio(val);
    }

}
