/*
 * Shows whether a matrix source fader is assigned as an on/off LED and passes clicks to the
 * fader's assignedAction. The fader travels as a control parameter, and no virtual device is given
 * to the superclass. Until linkToProperties has read the fader's assigned property, clicks are
 * ignored and updateStatus shows the LED unselected and disabled.
 */
package pro.alvetro.directout.gui.ace.controls.led.matrix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.gui.ace.fader.AceDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixSourceAssignLed extends DefaultOnOffLed {
	private static final String PARAMETER_FADER = "fader";

	@DefaultListenable
	private ReadOnlyBooleanProperty assigned;

	public AceMatrixSourceAssignLed(double size, final AceDSPMatrixSourceCompactFader fader) {
		super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
	}

	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		final AceDSPMatrixSourceCompactFader theFader = (AceDSPMatrixSourceCompactFader) getParameters()
				.get(PARAMETER_FADER);

		setOnMouseClicked(event -> {
			// The handler checks the field when a click arrives, so it can be installed before
			// assigned is set further down.
			if (assigned == null) {
				return;
			}
			theFader.assignedAction(event);
		});

		assigned = theFader.assignedProperty();
	}

	public void updateStatus() {

		// Before linkToProperties has run, the LED is forced off and disabled instead of throwing
		// a NullPointerException.
		if (Objects.isNull(assigned)) {
			setSelected(false);
			setDisable(true);
			return;
		}

		setDisable(false);

		final boolean selected = assigned.get();
		setSelected(selected);
	}
}
