/*
 * Logarithmic slider for expHoldProperty of the bound dynamics facade, written back through
 * setExpHold. It spans .0025 to 1250, a lower ceiling than the 10000 of the other time sliders
 * here.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpHoldSlider extends BasicDynamicSlider {

    public ExpHoldSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, .0025, 1250, .0025);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return dynamicFacade.expHoldProperty();
    }

    @Override
    protected void setPropertyValue(double newValue) {
        dynamicFacade.setExpHold(newValue);
    }
}
