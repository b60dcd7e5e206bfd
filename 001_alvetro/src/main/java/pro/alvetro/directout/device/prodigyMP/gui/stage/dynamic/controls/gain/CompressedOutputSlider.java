/*
 * Binds a vertical output-gain slider to the compressed-output value of a DynamicFacade, over a
 * range of -144 to +18. It keeps the base slider's layout and reset value, and only chooses which
 * facade property is read and written.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CompressedOutputSlider extends OutputGainSlider {

    public CompressedOutputSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, -144.0d,  18.0d);
    }

    @Override
    protected ReadOnlyDoubleProperty getProperty(DynamicFacade dynamicFacade) {
        return dynamicFacade.compressedOutputProperty();
    }

    @Override
    protected void setPropertyValue(DynamicFacade dynamicFacade, double value) {
        dynamicFacade.setCompressedOutput(value);
    }

    @Override
    protected double getPropertyValue(DynamicFacade dynamicFacade) {
        return dynamicFacade.getCompressedOutput();
    }

}
