/*
 * Gives BasicDynamicSlider the ratio value of dynamicFacade: getProperty supplies the property to
 * read, and setPropertyValue writes a new value through setRatio.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RatioSlider extends BasicDynamicSlider {

    /**
     * Constructor
     *
     * @param virtualDeviceFX -
     */
    public RatioSlider(final VirtualDeviceFX virtualDeviceFX) {
        // The numbers 1, 100 and 1 go to BasicDynamicSlider unchanged; their meaning is set in
        // that class.
        super(virtualDeviceFX, 1, 100, 1);
    }

    /**
     * getProperty
     */
    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        // The property is read-only here, so changes go through setPropertyValue instead.
        return dynamicFacade.ratioProperty();
    }

    /**
     * setPropertyValue
     */
    @Override
    protected void setPropertyValue(final double newValue) {
        dynamicFacade.setRatio(newValue);
    }
}
