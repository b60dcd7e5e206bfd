/*
 * Spinner bound to the ratio of a DynamicFacade: getProperty supplies ratioProperty for display,
 * and setPropertyValue writes edits back through setRatio.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RatioSpinner extends BasicDynamicSpinner {

	public RatioSpinner(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 1, 100,1);
	}

	@Override
	protected ReadOnlyDoubleProperty getProperty() {
		return dynamicFacade.ratioProperty();
	}

	@Override
	protected void setPropertyValue(double newVal) {
		dynamicFacade.setRatio(newVal);
	}

	

}
