/*
 * Read-only status button for one EARS unit, chosen by a zero-based index passed as a control
 * parameter. From two status flags it shows green BLDS, yellow Pilot Tone, or no colour with N/A.
 */
package pro.alvetro.directout.redundancy.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EARSStatusTriggerMainReadOnlyBtn extends EARSStatusBtn {

	protected int earsIndex;
	protected PropertyFX bldsProperty;
	protected PropertyFX apProperty;

	public EARSStatusTriggerMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		// Stored here rather than in the constructor; until setup runs the field holds its default
		// of 0.
		earsIndex = (int) getParameters().get("earsIndex");

		GUIHelper.setPrefSize(this, 70d, 25d);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Property names are one-based, so earsIndex 0 reads earsBLDS1 and earsAP1. This relies on
		// setup having stored earsIndex first.
		bldsProperty = virtualDeviceFX.getStatusProperty("earsBLDS" + (earsIndex + 1));
		apProperty = virtualDeviceFX.getStatusProperty("earsAP" + (earsIndex + 1));
	}

	@Override
	public void updateStatus() {
		Boolean blds = (Boolean) bldsProperty.getValue();
		Boolean ap = (Boolean) apProperty.getValue();

		// BLDS takes precedence, so when both flags are true the button still shows green BLDS.
		if (blds) {
			setGreen();
			setText("BLDS");
		} else if (ap) {
			setYellow();
			setText("Pilot Tone");
		} else {
			removeColor();
			setText("N/A");
		}
	}

}
