/*
 * Slider for a dynamics facade's hold value, spanning 0.0025 to 1250.0. BasicDynamicSlider's hooks
 * read the value from holdProperty and write it back through setHold.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Hold controller
 */
public class HoldSlider extends BasicDynamicSlider {
    public HoldSlider(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.0025, 1250.0, 0.0025);
    }

    /**
     * getProperty
     */
    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.holdProperty();
    }

    /**
     * setPropertyValue
     */
    @Override
    protected void setPropertyValue(final double newValue) {
        dynamicFacade.setHold(newValue);
    }
}
