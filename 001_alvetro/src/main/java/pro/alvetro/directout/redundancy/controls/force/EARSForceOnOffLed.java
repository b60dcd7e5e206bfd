/*
 * Base class for the force buttons of an EARS block. Each instance keeps a property name, the
 * value it forces and a short label as control parameters. linkToProperties looks up the property
 * and adds a click handler that switches it between that value and 0. updateStatus selects the LED
 * only when the property holds that value. setup swaps the standard text for the fixed label.
 * linkToProperties must run before updateStatus or any click, because both read the property field
 * that it sets.
 */
package pro.alvetro.directout.redundancy.controls.force;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class EARSForceOnOffLed extends DefaultOnOffLed {

	private PropertyFX property;
	private Integer activeOn;

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		final String label = (String) getParameters().get("label");
		removeStandardTextListener();
		setText(label);
		getText().setFont(FontManager.getFont("Arial Bold", 12.0));
	}

	public EARSForceOnOffLed(VirtualDeviceFX virtualDeviceFX, String property, Integer activeOn, String label) {
		super(virtualDeviceFX,
				new DefaultControlParameter("property", property),
				new DefaultControlParameter("activeOn", activeOn),
				new DefaultControlParameter("label", label)
		);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		final String propertyName = (String) getParameters().get("property");
		property = virtualDeviceFX.getProperty(propertyName);
		activeOn = (Integer) getParameters().get("activeOn");
		// Clicking toggles between forcing this side and no force (0)
		this.setOnMouseClicked(e -> {
			final Integer intValue = (Integer) property.getValue();
			// Objects.equals means a null property value does not throw here. Null counts as not
			// forced, so the click then forces this side.
			if (Objects.equals(intValue, activeOn)) {
				property.setValue(0);
			} else {
				property.setValue(activeOn);
			}
		});
	}

	public void updateStatus() {
		this.setSelected(property.getValue().equals(activeOn));
	}
}
