package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MasterEnableSelector extends DefaultOnOffLed {

	@DefaultListenable
	private PropertyFX property;

	public MasterEnableSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
		super(virtualDeviceFX, parameters);
	}

	/**
	 * The master enable led of the M1K-2.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Only the LED is shown. The standard text and its listener are removed.
		setShowText(false);
		removeStandardTextListener();
	}

	/**
	 * Link the master enable led to the properties of the m1k2 device on the server and specify what to do when the led is clicked.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		String propertyName = (String) getParameters().get("property");

		property = virtualDeviceFX.getProperty(propertyName);
		// Each click toggles the boolean property, based on its value at click time.
		setOnMouseClicked(event -> {
			boolean value = property.getValue();
			property.setValue(!value);
		});

		wrap(virtualDeviceFX, property);
	}

	/**
	 * Updates the master enable indicator with the status from the server.
	 */
	public void updateStatus() {
		// Only reflects the server value. It does not write to the property.
		Boolean selected = property.getValue();
		setSelected(selected);
	}
}
