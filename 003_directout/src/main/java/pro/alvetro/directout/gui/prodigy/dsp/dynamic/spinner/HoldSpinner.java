/*
 * Spinner for the hold, from 0.0025 to 1250, starting at 0.0025 with the default 0.01 step.
 * BasicDynamicSpinner reads holdProperty and calls setHold on action.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HoldSpinner extends BasicDynamicSpinner {

    public HoldSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.0025, 1250, 0.0025);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.holdProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        dynamicFacade.setHold(newVal);
    }
}
