/*
 * Spinner for the expander hold, from 0.0025 to 1250, starting at 0.0025 with the default 0.01
 * step. BasicDynamicSpinner reads and writes the value through it.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpHoldSpinner extends BasicDynamicSpinner {

    public ExpHoldSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.0025, 1250, 0.0025);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expHoldProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        dynamicFacade.setExpHold(newVal);
    }
}
