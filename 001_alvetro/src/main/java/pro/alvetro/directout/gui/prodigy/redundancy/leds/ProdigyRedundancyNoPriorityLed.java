/*
 * Selects XOR priority for MADI redundancy: a click always writes PRIORITY_XOR to
 * madiRedundancyMode, and the LED is lit only while the mode equals that code. Clicking again does
 * not turn it off; another mode written to the same property replaces it.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyNoPriorityLed extends DefaultOnOffLed {

	private PropertyFX madiRedundancyMode;

	public ProdigyRedundancyNoPriorityLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 25);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
		setOnMouseClicked(event -> madiRedundancyMode.setValue(ProdigyData.MadiRedundancy.PRIORITY_XOR.getCode()));
	}

	public void updateStatus() {
		setSelected(madiRedundancyMode.getValue().equals((ProdigyData.MadiRedundancy.PRIORITY_XOR.getCode())));
	}

}
