/*
 * Binds an output-gain slider to the gate-output value of a DynamicFacade over -90 to +6, the same
 * range as the dry slider, but keeps the base layout and its reset value of 0.0.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GateOutputSlider extends OutputGainSlider {

    public GateOutputSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, -90.0d,  6.0d);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty(DynamicFacade dynamicFacade) {
        return dynamicFacade.gateOutputProperty();
    }

    @Override
    protected void setPropertyValue(DynamicFacade dynamicFacade, double value) {
        dynamicFacade.setGateOutput(value);
    }

    @Override
    protected double getPropertyValue(DynamicFacade dynamicFacade) {
        return dynamicFacade.getGateOutput();
    }

}
