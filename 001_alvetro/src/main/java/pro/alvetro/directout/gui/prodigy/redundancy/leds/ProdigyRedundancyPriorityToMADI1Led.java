/*
 * Selects MADI1 priority: a click always writes PRIORITY_MADI1 to madiRedundancyMode, and the LED
 * is lit only while the mode equals that code. A second click leaves the mode unchanged; only a
 * write of another mode to the same property clears it.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyPriorityToMADI1Led extends DefaultOnOffLed {

	private PropertyFX madiRedundancyMode;

	public ProdigyRedundancyPriorityToMADI1Led(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 25);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
		setOnMouseClicked(event -> madiRedundancyMode.setValue(ProdigyData.MadiRedundancy.PRIORITY_MADI1.getCode()));
	}

	public void updateStatus() {
		setSelected(madiRedundancyMode.getValue().equals((ProdigyData.MadiRedundancy.PRIORITY_MADI1.getCode())));
	}

}
