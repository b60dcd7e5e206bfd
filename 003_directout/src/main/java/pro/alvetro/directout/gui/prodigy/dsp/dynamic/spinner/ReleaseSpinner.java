/*
 * Spinner bound to the release value of a DynamicFacade, read through releaseProperty and written
 * through setRelease, with the parent given 0.0025, 10000 and 0.0025.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ReleaseSpinner extends BasicDynamicSpinner {

	public ReleaseSpinner(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0.0025, 10000, 0.0025);
	}

	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.releaseProperty();
	}

	@Override
	protected void setPropertyValue(double newVal) {
		dynamicFacade.setRelease(newVal);
	}

	

}
