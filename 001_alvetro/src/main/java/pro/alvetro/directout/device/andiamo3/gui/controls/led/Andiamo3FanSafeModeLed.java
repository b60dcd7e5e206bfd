/*
 * Clickable on/off LED, with text shown, that displays and toggles the device's fan safe mode.
 * setup installs the click handler and linkToProperties fetches the property from the device
 * facade. Clicks are ignored until the property is linked; after that, each click asks the facade
 * to set the opposite of the current value.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FanSafeModeLed extends DefaultOnOffLed {
	
	@DefaultListenable
	private ReadOnlyBooleanProperty fanSafeMode;

	public Andiamo3FanSafeModeLed(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 25d);
	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		this.setOnMouseClicked(event -> {
 			if (this.fanSafeMode == null) {
				return;
			}
			final Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);
			// The LED is not selected here; its selection follows through updateStatus once the
			// property reflects the new value.
			facade.setFanSafeMode(!this.fanSafeMode.get());
		});
	}

	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		this.fanSafeMode = Andiamo3Facade.getInstance(virtualDeviceFX).fanSafeModeProperty();
	}

	@Override
	public void updateStatus() {
		final boolean selected = fanSafeMode.get();
		this.setSelected(selected);
	}
}
