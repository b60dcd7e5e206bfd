/*
 * Clickable on/off LED, with text shown, that displays and toggles the device's display-dark
 * setting. setup installs the click handler and linkToProperties fetches the property. Clicks made
 * before linking are ignored; after that, each click asks the facade to set the inverse of the
 * current value.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3DisplayDarkLed extends DefaultOnOffLed {
	
	@DefaultListenable
	private ReadOnlyBooleanProperty displayDark;

	public Andiamo3DisplayDarkLed(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 25d);
	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		this.setOnMouseClicked(event -> {
 			if (this.displayDark == null) {
				return;
			}
			final Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);
			// Only the facade is written here; the LED's own selection follows later through
			// updateStatus when the property changes.
			facade.setDisplayDark(!this.displayDark.get());
		});
	}

	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		this.displayDark = Andiamo3Facade.getInstance(virtualDeviceFX).displayDarkProperty();
	}

	@Override
	public void updateStatus() {
		final boolean selected = displayDark.get();
		this.setSelected(selected);
	}
}
