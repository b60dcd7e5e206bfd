/*
 * Shows a matrix source fader's mute state as an LED labelled "M", red when muted and gray
 * otherwise, and passes clicks to the fader's muteAction. setup installs the fixed text and the
 * click handler. linkToProperties only picks up the fader's mute value, and until it has run,
 * clicks are ignored and updateStatus shows a gray, disabled LED.
 */
package pro.alvetro.directout.gui.ace.controls.led.matrix;

import java.util.Objects;

import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.gui.ace.fader.AceDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixSourceMuteLed extends DefaultOnOffLed {
	private static final String PARAMETER_FADER = "fader";

	@DefaultListenable
	private ObservableBooleanValue mute;

	public AceMatrixSourceMuteLed(double size, final AceDSPMatrixSourceCompactFader fader) {
		super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		removeStandardTextListener();
		setShowText(true);
		setText("M");

		setOnMouseClicked(event -> {
			// The mute field doubles as the linked flag: while it is null, linkToProperties has
			// not run yet.
			if (mute == null) {
				return;
			}

			// The fader is fetched from the control parameters at click time, because setup has no
			// fader reference of its own.
			final AceDSPMatrixSourceCompactFader theFader = (AceDSPMatrixSourceCompactFader) getParameters()
					.get(PARAMETER_FADER);
			theFader.muteAction(event);
		});
	}

	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		final AceDSPMatrixSourceCompactFader theFader = (AceDSPMatrixSourceCompactFader) getParameters()
				.get(PARAMETER_FADER);
		mute = theFader.muteProperty();
	}

	public void updateStatus() {

		if (Objects.isNull(mute)) {
			setGray();
			setDisable(true);
			return;
		}

		setDisable(false);

		// This local shadows the field, so the field is read through this.mute.
		final boolean mute = this.mute.get();

		if (mute) {
			setRed();
		} else {
			setGray();
		}
	}
}
