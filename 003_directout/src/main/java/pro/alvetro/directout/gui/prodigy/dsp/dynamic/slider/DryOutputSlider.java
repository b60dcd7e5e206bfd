/*
 * Output-gain slider for the dry output, passing -90.0 and 6.0 to OutputGainSlider. It reuses the
 * parent's setup, then changes height, vertical offset and reset value.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DryOutputSlider extends OutputGainSlider {
	
	public DryOutputSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, -90.0D, 6.0D);
	}
	
	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		// The parent setup runs first, so the three settings below are applied after it.
		super.setup(virtualDeviceFX);
		// Sets the preferred height to 167 through GUIHelper.
		GUIHelper.setPrefHeight(this, 167);
		// Shifts the slider 26 pixels down visually without changing the space it takes in layout.
		setTranslateY(26);
		
		// The reset value equals the lowest value passed to the constructor, -90.
		setResetValue(-90.0D);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty(final DynamicFacade dynamicFacade) {
		return dynamicFacade.dryOutputProperty();
	}
	
	@Override
	protected void setPropertyValue(final DynamicFacade dynamicFacade, final double value) {
		dynamicFacade.setDryOutput(value);
	}
	
	@Override
	protected double getPropertyValue(final DynamicFacade dynamicFacade) {
		return dynamicFacade.getDryOutput();
	}
}
