/*
 * Raw spinner for the AGC ducking hold. It gives RawDynamicSpinner agcDuckingHoldProperty and
 * sends integer values back through setAgcDuckingHold.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckRawHoldSpinner extends RawDynamicSpinner {

    public AgcDuckRawHoldSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.agcDuckingHoldProperty();
    }

    @Override
    protected void setPropertyValue(int newValue) {
        dynamicFacade.setAgcDuckingHold(newValue);
    }
}
