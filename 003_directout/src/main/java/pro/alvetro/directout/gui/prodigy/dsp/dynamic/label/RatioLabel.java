/*
 * Shows the main ratio of a dynamics facade as "Ratio  x.xx : 1" from ratioProperty.
 * linkToProperties binds the facade found in the parameter map, and changeBindings moves the label
 * to another facade, or to none, and redraws.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.label;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RatioLabel extends DefaultLabel {

	private DynamicFacade dynamicFacade;

	@DefaultListenable
	private ReadOnlyDoubleProperty ratioDoubleProperty;


	public RatioLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	public RatioLabel(DynamicFacade dynamicFacade) {
		super(dynamicFacade.getVirtualDeviceFX(), new DefaultControlParameter("dynamicFacade", dynamicFacade));
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// A value exists under "dynamicFacade" only when the DynamicFacade constructor was used.
		dynamicFacade = (DynamicFacade)getParameters().get("dynamicFacade");
		if(dynamicFacade!=null) {
			ratioDoubleProperty = dynamicFacade.ratioProperty();
		}
	}

	public void updateStatus() {
		if(dynamicFacade == null) {
			// Without a facade the label shows just "0.00", without the "Ratio" wording.
			setText(format(0D));
			return;
		}
		// For a ratio of 2.5 this gives "Ratio  2.50 : 1", with two spaces after "Ratio".
		setText("Ratio  " + format(ratioDoubleProperty.get()) + " : 1");
	}


	private String format(double value) {
		// Width 2 is a minimum, so 100.0 still prints in full as "100.00".
		return String.format(Locale.ROOT, "%2.2f", value);
	}

	public void changeBindings(DynamicFacade dynamicFacade) {
		// The old listeners come off while the old property is still in the field; new ones go on
		// only after the field holds the new property.
		removeListeners();

		this.dynamicFacade = dynamicFacade;

		if(this.dynamicFacade != null) {
			ratioDoubleProperty = this.dynamicFacade.ratioProperty();
		}

		initializeListeners();
		updateStatus();

	}
}
