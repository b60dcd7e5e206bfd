/*
 * Output gain slider for the gate stage: it fixes the range at -90 to 6 and maps the three
 * accessors of OutputGainSlider onto the facade's gate output property, getter and setter.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *  GateOutputSlider
 *
 */
public class GateOutputSlider extends OutputGainSlider {
    /**
     * Constructor
     *
     * @param virtualDeviceFX -
     */
    public GateOutputSlider(final VirtualDeviceFX virtualDeviceFX) {
        // At -90 or below the thumb label reads -Inf, since OutputGainSlider shows values at its
        // minimum that way.
        super(virtualDeviceFX, -90, 6);
    }


    /**
     *  getProperty
     */
    @Override
    protected ReadOnlyDoubleProperty getProperty(final DynamicFacade dynamicFacade) {
        return dynamicFacade.gateOutputProperty();
    }


    /**
     *  setPropertyValue
     */
    @Override
    protected void setPropertyValue(final DynamicFacade dynamicFacade, final double value) {
        dynamicFacade.setGateOutput(value);
    }


    /**
     *  getPropertyValue
     */
    @Override
    protected double getPropertyValue(final DynamicFacade dynamicFacade) {
        return dynamicFacade.getGateOutput();
    }
}
