/*
 * Logarithmic slider for expReleaseProperty of the bound dynamics facade. It spans .0025 to 10000,
 * starts at the minimum and writes back through setExpRelease.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpReleaseSlider extends BasicDynamicSlider {

    public ExpReleaseSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, .0025, 10000, .0025);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expReleaseProperty();
    }

    @Override
    protected void setPropertyValue(double newValue) {
        dynamicFacade.setExpRelease(newValue);
    }
}
