package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.Objects;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FrequencyLabel extends ReadOnlyButton {

	/**
	 * 0-based port. The status property read is frequencyPort{port + 1}.
	 */
	private final int port;
	private final VirtualDeviceFX virtualDeviceFX;
	/**
	 * Held in a field so the WeakChangeListener is not collected while the label exists.
	 */
	private ChangeListener<Object> changeListener;

	/**
	 * Create a label that displays the sampling frequency originating from the device.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 * @param port The port
	 */
	public FrequencyLabel(VirtualDeviceFX virtualDeviceFX, int port) {
		super(virtualDeviceFX, "", 120, 25);

		this.port = port;
		this.virtualDeviceFX = virtualDeviceFX;

		init();
	}

	/**
	 * Initialization of the sampling frequency label.
	 */
	private void init() {
		PropertyFX portFrequency = virtualDeviceFX.getStatusProperty(String.format("frequencyPort%d", port + 1));
		// A change listener does not report the current value, so the initial text is set
		// directly.
		Integer value = portFrequency.getValue();
		setTextFromValue(value);

		changeListener = (observable, oldValue, newValue) -> {
			// A null value counts as 0 and shows "No signal".
			Integer frequency = (Integer) Objects.requireNonNullElse(newValue, 0);
			setTextFromValue(frequency);
		};

		portFrequency.valueProperty().addListener(new WeakChangeListener<>(changeListener));

		// The label is disabled while the sampling frequency is zero
		BooleanBinding frequencyIsZero = portFrequency.valueProperty().isEqualTo(0);
		disableProperty().bind(frequencyIsZero);
	}

	/**
	 * Creates the label text based on the value.
	 *
	 * @param freq The frequency
	 */
	private void setTextFromValue(int freq) {
		// 0 Hz means no signal is present on the port.
		if (freq == 0) {
			setText("No signal");
		} else {
			setText(freq + " Hz");
		}
	}
}
