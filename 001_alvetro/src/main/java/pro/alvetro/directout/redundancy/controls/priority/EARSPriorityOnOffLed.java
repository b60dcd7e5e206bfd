/*
 * Base class for the labelled priority buttons of an EARS block. Each holds a property name, the
 * value it selects and a label. Buttons that share one earsPriority property act like a radio
 * group. linkToProperties looks up the property and makes a click write that value, with no toggle
 * back. updateStatus selects the LED only while the property holds that value.
 */
package pro.alvetro.directout.redundancy.controls.priority;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class EARSPriorityOnOffLed extends DefaultOnOffLed {

	private PropertyFX property;
	private Integer activeOn;

	public EARSPriorityOnOffLed(VirtualDeviceFX virtualDeviceFX, int width, int height, String property, Integer activeOn, String label) {
		super(virtualDeviceFX, width, height,
				new DefaultControlParameter("property", property),
				new DefaultControlParameter("activeOn", activeOn),
				new DefaultControlParameter("label", label)
		);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		final String label = (String) getParameters().get("label");
		removeStandardTextListener();
		setText(label);
		getText().setFont(FontManager.getFont("Arial Bold", 12.0));
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		final String propertyName = (String) getParameters().get("property");
		property = virtualDeviceFX.getProperty(propertyName);
		activeOn = (Integer) getParameters().get("activeOn");
		// A click on a button that is already selected writes the same value again, so it stays
		// on; only another button with a different value clears it.
		this.setOnMouseClicked(e -> property.setValue(activeOn));
	}

	public void updateStatus() {
		this.setSelected(property.getValue().equals(activeOn));
	}
}
