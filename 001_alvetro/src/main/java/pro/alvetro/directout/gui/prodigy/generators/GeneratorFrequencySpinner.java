/*
 * Integer spinner for one tone generator's frequency, built with the values 10, 20000, 1000 and 1.
 * It is bound to the device property "toneFrequency" plus the generator number. updateStatus shows
 * that property's value, and a user change writes the spinner value back to it.
 */
package pro.alvetro.directout.gui.prodigy.generators;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GeneratorFrequencySpinner extends DefaultIntegerSpinner {

	private PropertyFX property;

	public GeneratorFrequencySpinner(VirtualDeviceFX virtualDeviceFX, int number) {
		super(virtualDeviceFX, 10, 20000, 1000, 1, new DefaultControlParameter<>("number", number));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		GUIHelper.setPrefWidth(this, 80);
		// The handler uses property, so it only works once linkToProperties has assigned it.
		setOnAction(() -> property.setValue(getValue()));
	}


	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		int number = (int) getParameters().get("number");

		// Same lookup as GeneratorFrequencySlider, so both controls for a generator number act on
		// one property.
		property = virtualDeviceFX.getProperty("toneFrequency" + number);

		wrap(virtualDeviceFX, (ComponentDomainElementFX) property);
	}

	@Override
	public void updateStatus() {
		// The stored value is cast to int to match the integer spinner.
		setValue((int) property.getValue());
	}
}
