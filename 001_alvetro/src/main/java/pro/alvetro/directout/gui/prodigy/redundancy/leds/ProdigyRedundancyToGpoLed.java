/*
 * Toggles the boolean madiToGpo property on each click and lights while it is true.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyToGpoLed extends DefaultOnOffLed {
	private PropertyFX madiToGpo;

	public ProdigyRedundancyToGpoLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		// The handler is installed in setup but reads madiToGpo, which only linkToProperties
		// assigns, so a click before linking finds the field null.
		setOnMouseClicked(event -> madiToGpo.setValue(!(boolean) madiToGpo.getValue()));
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		madiToGpo = virtualDeviceFX.getProperty("madiToGpo");
	}

	public void updateStatus() {
		setSelected(madiToGpo.getValue().equals((true)));
	}
}
