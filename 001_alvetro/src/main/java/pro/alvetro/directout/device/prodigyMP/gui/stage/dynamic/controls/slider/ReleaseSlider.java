/*
 * Gives BasicDynamicSlider the release value of dynamicFacade: getProperty supplies the property
 * to read, and setPropertyValue writes a new value through setRelease.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ReleaseSlider extends BasicDynamicSlider {

    /**
     * Release Slider Constructor
     *
     * @param virtualDeviceFX -
     */
    public ReleaseSlider(final VirtualDeviceFX virtualDeviceFX) {
        // The numbers 0.0025, 10000 and 0.0025 go to BasicDynamicSlider unchanged; their meaning
        // is set in that class.
        super(virtualDeviceFX, 0.0025, 10000, 0.0025);
    }


    /**
     * getProperty
     */
    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.releaseProperty();
    }


    /**
     * setPropertyValue
     */
    @Override
    protected void setPropertyValue(final double newValue) {
        // Writes go through the facade setter because getProperty only exposes a read-only view.
        dynamicFacade.setRelease(newValue);
    }
}
