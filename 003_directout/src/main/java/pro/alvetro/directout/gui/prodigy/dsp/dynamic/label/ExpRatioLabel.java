/*
 * Shows the expander ratio of a dynamics facade as "Ratio  x.xx : 1" from expRatioProperty. The
 * facade comes from the parameter map in linkToProperties or from changeBindings, which switches
 * to another facade and redraws the text.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.label;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpRatioLabel extends DefaultLabel {

	private DynamicFacade dynamicFacade;

	@DefaultListenable
	private ReadOnlyDoubleProperty ratioDoubleProperty;


	public ExpRatioLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	public ExpRatioLabel(DynamicFacade dynamicFacade) {
		super(dynamicFacade.getVirtualDeviceFX(), new DefaultControlParameter("dynamicFacade", dynamicFacade));
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Only the DynamicFacade constructor stores a value under this key.
		dynamicFacade = (DynamicFacade)getParameters().get("dynamicFacade");
		if(dynamicFacade!=null) {
			ratioDoubleProperty = dynamicFacade.expRatioProperty();
		}
	}

	public void updateStatus() {
		if(dynamicFacade == null) {
			// Without a facade only the bare number "0.00" is shown, with no ratio wording.
			setText(format(0D));
			return;
		}
		setText("Ratio  " + format(ratioDoubleProperty.get()) + " : 1");
	}


	private String format(double value) {
		// Width 2, two decimals and the ROOT locale, so 4.0 gives "4.00" with a dot on any system
		// locale.
		return String.format(Locale.ROOT, "%2.2f", value);
	}

	public void changeBindings(DynamicFacade dynamicFacade) {
		// removeListeners runs while the old property is still in the field, and
		// initializeListeners only after the new one is set.
		removeListeners();

		this.dynamicFacade = dynamicFacade;

		if(this.dynamicFacade != null) {
			ratioDoubleProperty = this.dynamicFacade.expRatioProperty();
		}

		initializeListeners();
		updateStatus();

	}
}
