/*
 * Lights while madiRedundancyForceSource holds the FORCE_MADI2 code and toggles that property on a
 * click. A click while forced to MADI2 writes FORCE_OFF. From any other value, including a MADI1
 * force, it writes FORCE_MADI2. This LED and the MADI1 one therefore share one property, and a
 * click here replaces a MADI1 force.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyForceToMADI2Led extends DefaultOnOffLed {

	private PropertyFX madiRedundancyForceSource;

	public ProdigyRedundancyForceToMADI2Led(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 25);
		setShowText(true);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		madiRedundancyForceSource = virtualDeviceFX.getProperty("madiRedundancyForceSource");
		// The handler reads the property on every click, so linkToProperties must have run first
		// or the field is null.
		setOnMouseClicked(event -> {
			Integer value = (Integer) madiRedundancyForceSource.getValue();
			if (value == ProdigyData.ForceMadiRedundancy.FORCE_MADI2.getCode()) {
				madiRedundancyForceSource.setValue(ProdigyData.ForceMadiRedundancy.FORCE_OFF.getCode());
			} else {
				madiRedundancyForceSource.setValue(ProdigyData.ForceMadiRedundancy.FORCE_MADI2.getCode());
			}
		});
	}

	public void updateStatus() {
		setSelected(madiRedundancyForceSource.getValue().equals(ProdigyData.ForceMadiRedundancy.FORCE_MADI2.getCode()));
	}

}
