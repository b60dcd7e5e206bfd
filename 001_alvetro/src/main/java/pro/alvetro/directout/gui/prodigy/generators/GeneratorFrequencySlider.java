/*
 * Horizontal logarithmic slider for one tone generator's frequency, built with the values 10,
 * 20000 and 1000. linkToProperties finds the device property "toneFrequency" plus the generator
 * number. updateStatus moves the slider to that property's value, and a user move writes the
 * slider's real value back as an int.
 */
package pro.alvetro.directout.gui.prodigy.generators;

import javafx.geometry.Orientation;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GeneratorFrequencySlider extends DefaultLogarithmicSlider {

	private PropertyFX property;

	public GeneratorFrequencySlider(VirtualDeviceFX virtualDeviceFX, int number) {
		super(virtualDeviceFX, 10, 20000,1000, new DefaultControlParameter<>("number", number));

	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		setOrientation(Orientation.HORIZONTAL);
		// The cast truncates the real value, so 440.7 is written as 440. The handler relies on
		// property, which is set in linkToProperties.
		setOnAction(() -> property.setValue((int)getRealValue()));
	}


	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		int number = (int) getParameters().get("number");

		// For number 2 this is "toneFrequency2", the same name GeneratorFrequencySpinner looks up,
		// so both controls act on one property.
		property = virtualDeviceFX.getProperty("toneFrequency" + number);

		wrap(virtualDeviceFX, (ComponentDomainElementFX) property);
	}

	@Override
	public void updateStatus() {
		setRealValue((int) property.getValue());
	}
}
