/*
 * Spinner for the AGC ducking release, from 0.5 to 100, starting at 0.5 and stepping by 0.5.
 * BasicDynamicSpinner calls getProperty on relink and setPropertyValue on action.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AgcDuckReleaseSpinner extends BasicDynamicSpinner {

    public AgcDuckReleaseSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.5, 100, 0.5, 0.5);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.agcDuckingReleaseProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        dynamicFacade.setAgcDuckingRelease(newVal);
    }
}
