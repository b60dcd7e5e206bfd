/*
 * Shows the label of one input manager, chosen by an index given to the constructor.
 * linkToProperties resolves the index once through AceFacade, its DSP facade and the DSP facade's
 * input-manager list. It keeps that manager's label property. Nothing rebinds the label later, so
 * it stays tied to that one manager.
 */
package pro.alvetro.directout.gui.ace.controls.label;

import java.util.List;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningInMngLabel extends DefaultLabel {

	private static final String PARAMETER_IN_MNG = "inMng";

	private int inMngIdx;

	@DefaultListenable
	private ReadOnlyStringProperty labelProperty;

	public AcePATuningInMngLabel(VirtualDeviceFX virtualDeviceFX, int inMng) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IN_MNG, inMng));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setFont(FontManager.getFont("Arial Bold", 16));
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		// The cast unboxes the stored Integer; the index must lie within the input-manager list,
		// or List.get below throws IndexOutOfBoundsException.
		inMngIdx = (int) getParameters().get(PARAMETER_IN_MNG);

		AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		AceDspFacade dspFacade = theFacade.getDspFacade();
		List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();

		AceInputManagerFacade inputManagerFacade = inputManagers.get(inMngIdx);
		labelProperty = inputManagerFacade.labelProperty();
	}

	@Override
	public void updateStatus() {
		// A missing property and a null value both become an empty string, so setText never
		// receives null.
		String currentLabel = labelProperty != null ? labelProperty.get() : "";
		currentLabel = currentLabel == null ? "" : currentLabel;
		setText(currentLabel);
	}
}
