/*
 * Vertical slider for an automix group's bias, bound to a facade passed directly as a control
 * parameter rather than by group index. Moving it writes the value, rounded to one decimal, to the
 * facade. updateStatus mirrors the bias or, with no facade, drops to the minimum and disables
 * itself. relinkToProperties swaps the facade and ties the opacity to the facade's biasDisabled
 * binding.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.slider;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Orientation;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixBiasSlider extends DefaultLinearSlider implements RebindableControl<AutomixGroupFacade> {

	private static final String PARAMETER_FACADE = "facade";
	private AutomixGroupFacade facade;
	@DefaultListenable
	private ReadOnlyDoubleProperty bias;

	public AutomixBiasSlider(VirtualDeviceFX virtualDeviceFX) {
		this(virtualDeviceFX, null);
	}

	public AutomixBiasSlider(VirtualDeviceFX virtualDeviceFX, AutomixGroupFacade facade) {
		// Passes -104, 0 and -104 to the parent slider; the one-argument constructor stores a null
		// facade under the parameter key.
		super(virtualDeviceFX, -104d, 0d, -104d, new DefaultControlParameter(AutomixBiasSlider.PARAMETER_FACADE, facade));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setOrientation(Orientation.VERTICAL);
		setOnAction(()-> {
			if (facade != null) {
				double realValue = getRealValue();
				// BigDecimal HALF_UP rounding to one decimal turns -20.46 into -20.5 before it is
				// sent.
				double toSet = new BigDecimal(realValue).setScale(1, RoundingMode.HALF_UP).doubleValue();
				facade.setBias(toSet);
			}
		});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The parameter holds the facade object itself, so this is a cast; null leaves bias unset.
		facade = (AutomixGroupFacade) getParameters().get(AutomixBiasSlider.PARAMETER_FACADE);
		if (facade != null)
			bias = facade.biasProperty();
	}


	@Override
	public void updateStatus() {
		if (facade == null) {
			// Without a facade, the slider rests at its real minimum and is disabled.
			setRealValue(getRealMin());
			setDisable(true);
			return;
		}
		setDisable(false);
		double b = bias.get();
		setRealValue(b);
	}

	@Override
	public void relinkToProperties(AutomixGroupFacade facade) {
		this.facade = facade;
		if (facade != null) {
			bias = facade.biasProperty();

			BooleanBinding biasDisabled = facade.biasDisabled();
			// Opacity becomes 0.3 while biasDisabled is true and 1.0 otherwise; binding again on a
			// later relink replaces the earlier binding.
			opacityProperty().bind((ObservableValue<Number>) Bindings.when(biasDisabled).then(0.3).otherwise(1.0));

		} else {
			// Clearing bias and unbinding opacity leaves the opacity at its last bound value.
			bias = null;
			opacityProperty().unbind();
		}
	}
}
