/*
 * Spinner for the AGC ducking hold, from 0 to 21, starting at 0 and stepping by 0.1. The property
 * and setter below are what BasicDynamicSpinner uses on relink and on action.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckHoldSpinner extends BasicDynamicSpinner {

    public AgcDuckHoldSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 21, 0, 0.1);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.agcDuckingHoldProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        dynamicFacade.setAgcDuckingHold(newVal);
    }
}
