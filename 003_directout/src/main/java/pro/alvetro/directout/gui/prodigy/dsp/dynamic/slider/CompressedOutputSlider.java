/*
 * Output-gain slider for the compressed output, passing -144.0 and 18.0 to OutputGainSlider. Each
 * hook takes the facade as an argument instead of reading a field, and maps it to one of three
 * compressed-output accessors: the observable property, the setter and the getter.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CompressedOutputSlider extends OutputGainSlider {
	public CompressedOutputSlider(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, -144.0D, 18.0D);
	}
	
	@Override
	protected ReadOnlyDoubleProperty getProperty(final DynamicFacade dynamicFacade) {
		return dynamicFacade.compressedOutputProperty();
	}
	
	@Override
	protected void setPropertyValue(final DynamicFacade dynamicFacade, final double value) {
		dynamicFacade.setCompressedOutput(value);
	}
	
	/**
	 * Returns a one-off reading from the facade getter, whereas getProperty returns the observable
	 * property used for listening.
	 */
	@Override
	protected double getPropertyValue(final DynamicFacade dynamicFacade) {
		return dynamicFacade.getCompressedOutput();
	}
}
