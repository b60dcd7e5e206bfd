/*
 * Raw spinner for the AGC ducking release. It gives RawDynamicSpinner agcDuckingReleaseProperty
 * and sends integer values back through setAgcDuckingRelease.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckRawReleaseSpinner extends RawDynamicSpinner {

    public AgcDuckRawReleaseSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.agcDuckingReleaseProperty();
    }

    @Override
    protected void setPropertyValue(int newValue) {
        dynamicFacade.setAgcDuckingRelease(newValue);
    }
}
