/*
 * Drives a toggle LED tied to one AGC ducking mode of a DynamicFacade. The LED is lit while the
 * facade's mode equals its reference mode, and a click switches the facade to that mode or back to
 * OFF. The reference mode travels through the constructor parameters and is read back in setup.
 * linkToProperties creates the local mode property, and relinkToProperties must run after it
 * because it unbinds and rebinds that property to each new facade.
 */
package pro.alvetro.directout.gui.generic.dsp.led;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * AGC Ducking mode selection led button class. Roughly represent model of
 * {@link AGCDuckingMode} enum.
 */
public class AGCDuckingModeLed extends DefaultOnOffLed implements RebindableControl<DynamicFacade> {
	/**
	 * Key under which the constructor stores the reference mode and setup reads it back; both
	 * sides must use this same key.
	 */
	private static final String PARAMETER_MODE = "refMode";

	private DynamicFacade facade;

	private AGCDuckingMode refMode;

	@DefaultListenable
	private ObjectProperty<AGCDuckingMode> mode;

	/**
	 * Creates a new led instance.
	 * 
	 * @param virtualDeviceFX Device of this component.
	 * @param refMode         Reference to correspondent AGC ducking mode.
	 * @param width           Width of the led.
	 * @param height          Height of the led.
	 */
	public AGCDuckingModeLed(VirtualDeviceFX virtualDeviceFX, AGCDuckingMode refMode, double width, double height) {
		super(virtualDeviceFX, width, height, new DefaultControlParameter(PARAMETER_MODE, refMode));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		refMode = (AGCDuckingMode) getParameters().get(PARAMETER_MODE);

		removeStandardTextListener();
		setShowText(true);
		setText(refMode.getDescription());

		// Toggle rule: with reference mode X, a current mode of X sends OFF and any other mode
		// sends X. If X is OFF itself, both branches send OFF, so every click sends OFF.
		setOnMouseClicked((e) -> {
			if (facade == null)
				return;

			AGCDuckingMode current = facade.getAgcDuckingMode();
			AGCDuckingMode toSet = AGCDuckingMode.OFF;

			if (!Objects.equals(current, refMode))
				toSet = refMode;

			facade.setAgcDuckingMode(toSet);
		});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Starts at OFF so updateStatus has a value to compare before any facade is bound.
		mode = new SimpleObjectProperty<>(AGCDuckingMode.OFF);
	}

	@Override
	public void updateStatus() {
		if (facade == null) {
			setSelected(false);
			setDisable(true);
			return;
		}

		setDisable(false);
		AGCDuckingMode currentMode = mode.get();
		// Selection follows the mirrored property, not the last click, so the LED also reflects
		// changes made elsewhere on the facade.
		boolean selected = Objects.equals(currentMode, refMode);

		setSelected(selected);
	}

	@Override
	public void relinkToProperties(DynamicFacade facade) {
		this.facade = facade;

		// Unbinding first is required because setting a bound JavaFX property throws, and the null
		// branch below sets it.
		mode.unbind();

		if (!Objects.isNull(facade))
			mode.bind(facade.agcDuckingModeProperty());
		else
			mode.set(AGCDuckingMode.OFF);
	}
}
