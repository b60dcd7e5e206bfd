/*
 * Binds an output-gain slider to the dry-output value of a DynamicFacade over -90 to +6, and gives
 * it a shorter track, placed lower than the base slider's.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DryOutputSlider extends OutputGainSlider {

    public DryOutputSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, -90.0d,  6.0d);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // super.setup runs first so that the height, offset and reset value set here replace the
        // base values of 234, -7 and 0.0. A reset therefore goes to -90, the range minimum.
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefHeight(this, 167);
        setTranslateY(26);
        setResetValue(-90.0);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty(DynamicFacade dynamicFacade) {
        return dynamicFacade.dryOutputProperty();
    }

    @Override
    protected void setPropertyValue(DynamicFacade dynamicFacade, double value) {
        dynamicFacade.setDryOutput(value);
    }

    @Override
    protected double getPropertyValue(DynamicFacade dynamicFacade) {
        return dynamicFacade.getDryOutput();
    }

}
