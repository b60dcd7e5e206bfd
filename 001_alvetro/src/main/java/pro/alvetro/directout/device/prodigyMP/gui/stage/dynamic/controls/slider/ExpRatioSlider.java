/*
 * Logarithmic slider for expRatioProperty of the bound dynamics facade, written back through
 * setExpRatio. It spans 1 to 100, two decades on the log scale, and starts at 1.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpRatioSlider extends BasicDynamicSlider {

    public ExpRatioSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 1, 100, 1);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expRatioProperty();
    }

    @Override
    protected void setPropertyValue(double newValue) {
        dynamicFacade.setExpRatio(newValue);
    }
}
