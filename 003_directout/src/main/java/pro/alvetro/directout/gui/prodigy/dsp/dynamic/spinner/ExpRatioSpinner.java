/*
 * Spinner for the expander ratio, from 1 to 100, starting at 1 with the default 0.01 step.
 * BasicDynamicSpinner reads and writes the value through it.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpRatioSpinner extends BasicDynamicSpinner {

    public ExpRatioSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 1, 100, 1);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expRatioProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        dynamicFacade.setExpRatio(newVal);
    }
}
