/*
 * On/off button of 60 by 30 for the priority property of one EARS block. A click switches the
 * value between 0 and 3, and the LED is selected whenever the value is not 0. Unlike the labelled
 * priority buttons, it stores no activeOn value and sets no label text. linkToProperties must run
 * before updateStatus or any click, since both read the property field.
 */
package pro.alvetro.directout.redundancy.controls.priority;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSOFFPriorityOnOffLed extends DefaultOnOffLed {

	private PropertyFX property;

	public EARSOFFPriorityOnOffLed(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
		super(virtualDeviceFX, 60.0, 30.0,
				new DefaultControlParameter("property", "earsPriority" + (earsBlockIndex + 1))
		);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		getText().setFont(FontManager.getFont("Arial Bold", 15.0));
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		final String propertyName = (String) getParameters().get("property");
		property = virtualDeviceFX.getProperty(propertyName);
		this.setOnMouseClicked(e -> {
			final Integer intValue = (Integer) property.getValue();
			// Any value other than 0 is switched to 0, including 1 or 2 set by the main or backup
			// button. Only 0 is switched to 3.
			if (intValue == 0) {
				property.setValue(3); // XOR
			} else {
				property.setValue(0); // OFF
			}
		});
	}

	public void updateStatus() {
		this.setSelected(!property.getValue().equals(0));
	}


}
