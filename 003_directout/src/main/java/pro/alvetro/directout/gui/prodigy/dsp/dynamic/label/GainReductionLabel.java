/*
 * Shows a gain reduction in dB for a dynamics facade, in the accent colour while the section
 * counts as enabled and transparent otherwise. Subclasses decide which device property holds the
 * reduction and whether the device is an older cored version. That flag, fixed in
 * linkToProperties, chooses an enabled binding on the main processor alone or on main or expander.
 * changeBindings rebuilds both for a new facade and redraws.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.label;

import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class GainReductionLabel extends DefaultLabel {


	protected DynamicFacade dynamicFacade;
	/**
	 * Overridable through getTheFormat; 6.0 gives "6.0 dB".
	 */
	private static final String FORMAT_DEFAULT = "%2.1f dB";


	/**
	 * Set only in linkToProperties, so a changeBindings call before it treats the device as not
	 * old.
	 */
	private boolean oldCoredVersion;


	@DefaultListenable
	private BooleanBinding enabledProperty;
	@DefaultListenable
	private DoubleProperty gainReductionProperty;

	private CSSHelper helper;


	public GainReductionLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	public GainReductionLabel(DynamicFacade dynamicFacade) {
		super(dynamicFacade.getVirtualDeviceFX(), new DefaultControlParameter("dynamicFacade", dynamicFacade));
	}

	protected abstract boolean checkCoredVersion(VirtualDeviceFX virtualDeviceFX);
	protected abstract DoubleProperty getGainReductionProperty(VirtualDeviceFX virtualDeviceFX);

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		oldCoredVersion = checkCoredVersion(virtualDeviceFX);

		dynamicFacade = (DynamicFacade)getParameters().get("dynamicFacade");
		if(dynamicFacade!=null) {
			if(oldCoredVersion)
				enabledProperty = Bindings.createBooleanBinding(dynamicFacade::isEnabled, dynamicFacade.enabledProperty());
			else
				enabledProperty = buildEnabledBinding();
			// Taken from the device rather than the facade, so the subclass chooses which device
			// property is shown.
			gainReductionProperty = getGainReductionProperty(virtualDeviceFX);
		}

		helper = CSSHelper.getInstance();
	}

	public void updateStatus() {
		if(dynamicFacade == null) {
			setText(format(0D));
			// With no facade "0.0 dB" is drawn in the high-contrast colour instead of being
			// hidden.
			setStyle("-fx-text-fill: -fx-high-contrast-text;");
			return;
		}

		setText(format(gainReductionProperty.get()));


		boolean enabled = enabledProperty.get();

		// =========================================================================================
		// STYLE
		// -----------------------------------------------------------------------------------------
		String style;
		// When disabled the value is still written but drawn transparent, so the label keeps its
		// size.
		if(enabled)
			style = "-fx-text-fill: -alvetro-accent1;";
		else
			style = "-fx-text-fill: transparent;";
		// =========================================================================================

		setStyle(style);

	}


	private String format(double value) {
		return String.format(Locale.ROOT, getTheFormat() , value);
	}

	protected String getTheFormat() {
		return FORMAT_DEFAULT;
	}

	public void changeBindings(DynamicFacade dynamicFacade) {
		removeListeners();

		this.dynamicFacade = dynamicFacade;

		if(this.dynamicFacade != null) {

			// The device comes from the new facade, not from the one given to linkToProperties.
			VirtualDeviceFX virtualDeviceFX = this.dynamicFacade.getVirtualDeviceFX();

			if(oldCoredVersion)
				enabledProperty = Bindings.createBooleanBinding(this.dynamicFacade::isEnabled, this.dynamicFacade.enabledProperty());
			else
				enabledProperty = buildEnabledBinding();

			gainReductionProperty = getGainReductionProperty(virtualDeviceFX);
		}

		initializeListeners();
		updateStatus();

	}


	protected BooleanBinding buildEnabledBinding() {
		// The lambda reads the dynamicFacade field when evaluated, which is why changeBindings
		// assigns the field before calling this; it recomputes when either the main or the
		// expander enabled property changes.
		return Bindings.createBooleanBinding(() -> dynamicFacade.isEnabled() || dynamicFacade.isExpEnabled(),
				dynamicFacade.enabledProperty(), dynamicFacade.expEnabledProperty());
	}
}
