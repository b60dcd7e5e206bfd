/*
 * Shows one GPI output of a virtual device as an on/off LED, and a click toggles it.
 * linkToProperties builds three local booleans: one follows this output's device property, one is
 * true while MADI redundancy facade 0 is in any mode other than PRIORITY_OFF, and one follows the
 * device's madiToGpo property. The click handler and updateStatus both read these fields, so
 * linkToProperties must run before either. While redundancy is active and madiToGpo is on, clicks
 * change nothing and updateStatus marks the LED read-only.
 */
package pro.alvetro.directout.gui.ace.controls.led.gpio;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGPIOutputLed extends DefaultOnOffLed {
	private static final String PARAMETER_IDX = "idx";

	private int idx;

	@DefaultListenable
	private BooleanProperty gpo;
	@DefaultListenable
	private BooleanProperty redundancyActive;
	@DefaultListenable
	private BooleanProperty madiToGpo;

	public AceGPIOutputLed(final VirtualDeviceFX virtualDeviceFX, final int idx) {
		super(virtualDeviceFX,
				new DefaultControlParameter(PARAMETER_IDX, idx));
	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
	}

	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		// The cast expects the Integer the constructor stored under "idx", and the click handler
		// and updateStatus depend on the fields set from here on.
		this.idx = (Integer) getParameters().get(PARAMETER_IDX);

		// idx is zero-based but device property names are one-based, so idx 0 reads "gpiOutput1"
		// and idx 3 reads "gpiOutput4".
		final PropertyFX gpoProperty = virtualDeviceFX.getProperty("gpiOutput" + (idx + 1));

		gpo = new SimpleBooleanProperty(false);
		// The binding recomputes from the device property whenever its value property changes, so
		// gpo is a read-only mirror and is never written directly.
		gpo.bind(Bindings.createBooleanBinding(() -> gpoProperty.getValue(Boolean.class),
				gpoProperty.valueProperty()));

		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final MadiRedundancyFacade madi12RedundancyFacade = theFacade.getMadiRedundancyFacade(0);
		redundancyActive = new SimpleBooleanProperty(false);
		// Any mode other than PRIORITY_OFF counts as active, and so does a null mode, because
		// Objects.equals(null, PRIORITY_OFF) is false.
		redundancyActive.bind(Bindings.createBooleanBinding(() -> {
			final ASMData.MadiRedundancy current = madi12RedundancyFacade.getMode();
			return !(Objects.equals(current, ASMData.MadiRedundancy.PRIORITY_OFF));
		}, madi12RedundancyFacade.modeProperty()));

		final PropertyFX madiToGpoProperty = virtualDeviceFX.getProperty("madiToGpo");
		madiToGpo = new SimpleBooleanProperty(false);
		madiToGpo.bind(Bindings.createBooleanBinding(() -> madiToGpoProperty.getValue(Boolean.class),
				madiToGpoProperty.valueProperty()));

		setOnMouseClicked(event -> {
			final boolean isRedundancyActive = redundancyActive.get();
			final boolean isMadiToGpo = madiToGpo.get();

			// When redundancy is active and madi to gpo is switched on,
			// gpo is read only
			if (isRedundancyActive && isMadiToGpo) return;

			// The toggle reads the device property itself, not the gpo mirror, and writes the
			// inverted value back to the device property.
			final boolean toSet = !(Boolean) gpoProperty.getValue(Boolean.class);
			gpoProperty.setValue(toSet);
		});

		wrap(virtualDeviceFX, gpoProperty);
	}

	public void updateStatus() {
		final boolean isGpoEnabled = gpo.get();
		setSelected(isGpoEnabled);

		final boolean isRedundancyActive = redundancyActive.get();
		final boolean isMadiToGpo = madiToGpo.get();

		// When redundancy is active and madi to gpo is switched on,
		// gpo is read only
		setReadOnly(isRedundancyActive && isMadiToGpo);
	}
}
