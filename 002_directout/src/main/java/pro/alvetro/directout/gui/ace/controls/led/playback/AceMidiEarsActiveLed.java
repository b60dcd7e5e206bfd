/*
 * Shows and toggles the device's midiEarsActive flag as an ON/OFF LED. The LED is disabled while
 * the EARS priority for the current main port is EARS_OFF and the flag is off. earsPriority
 * follows the priority of the EARS facade for the main port of the playback mode facade's EARS
 * configuration, and it is rebound each time that configuration is invalidated. linkToProperties
 * must run before updateStatus, which reads both the device property and earsPriority.
 */
package pro.alvetro.directout.gui.ace.controls.led.playback;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMidiEarsActiveLed extends DefaultOnOffLed {
	private PropertyFX midiEarsActive;

	@DefaultListenable
	private ReadOnlyObjectProperty<AcePlaybackModeFacade.EARSConfiguration> earsConfiguration;
	@DefaultListenable
	private ObjectProperty<AceData.EARSPriority> earsPriority;

	public AceMidiEarsActiveLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 90, 25);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		removeStandardTextListener();
		setShowText(true);

		// The label follows the selected state, which updateStatus sets from midiEarsActive, so
		// the text never has to be set by hand.
		getText().textProperty().bind(Bindings.when(selectedProperty()).then("ON").otherwise("OFF"));
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		midiEarsActive = virtualDeviceFX.getProperty("midiEarsActive");

		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
		earsConfiguration = playbackModeFacade.earsConfigurationProperty();

		// This local property is the fixed field that updateStatus reads, while its source changes
		// from one main port's facade to another.
		earsPriority = new SimpleObjectProperty<>();

		// An invalidation listener fires only once until the value is read again. bindEarsPriority
		// calls earsConfiguration.get(), so every run re-arms the listener for the next change.
		earsConfiguration.addListener((InvalidationListener) observable -> bindEarsPriority(virtualDeviceFX));
		// Runs once immediately, so earsPriority has a source before any configuration change.
		bindEarsPriority(virtualDeviceFX);

		setOnMouseClicked(event -> {
			// Toggle
			final Boolean current = midiEarsActive.getValue(Boolean.class);
			// A null or false value becomes true and true becomes false, so an unset flag is
			// treated as off.
			midiEarsActive.setValue(!Boolean.TRUE.equals(current));
		});

		wrap(virtualDeviceFX, midiEarsActive);
	}

	public void updateStatus() {
		final Boolean active = midiEarsActive.getValue(Boolean.class);
		setSelected(Boolean.TRUE.equals(active));

		final boolean earsOff = Objects.equals(earsPriority.get(), AceData.EARSPriority.EARS_OFF);
		// With priority EARS_OFF and the flag off, the LED is disabled. With EARS_OFF and the flag
		// on, it stays enabled so the flag can still be switched off.
		setDisable(earsOff && !Boolean.TRUE.equals(active));
	}

	private void bindEarsPriority(final VirtualDeviceFX virtualDeviceFX) {
		final AcePlaybackModeFacade.EARSConfiguration currentConfig = earsConfiguration.get();

		final AceData.EARSPortEnum mainPort = currentConfig.getMainPort();

		final ReadOnlyObjectProperty<AceData.EARSPriority> priority = AceFacade
				.getInstance(virtualDeviceFX)
				.getEARSFacade(mainPort)
				.priorityProperty();

		// Dropping the old main port's binding before binding to the new one keeps earsPriority
		// tied to a single EARS facade at a time.
		earsPriority.unbind();
		earsPriority.bind(priority);
	}
}
