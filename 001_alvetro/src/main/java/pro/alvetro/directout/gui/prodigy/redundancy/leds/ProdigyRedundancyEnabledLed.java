/*
 * Shows whether MADI redundancy is on by reading the madiRedundancyMode property, and switches it
 * on a click. Turning redundancy on goes through a confirmation warning and sets the XOR priority
 * mode. Turning it off sets the off mode and clears both EARS priority properties.
 * linkToProperties must run before any click or updateStatus, because both use the field it fills.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyEnabledLed extends DefaultOnOffLed {

	private PropertyFX madiRedundancyMode;

	public ProdigyRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 35);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
		// Any mode other than PRIORITY_OFF counts as enabled, so a click from any priority mode
		// switches redundancy off.
		setOnMouseClicked(event -> {
			Integer value = (Integer) madiRedundancyMode.getValue();
			if (value == ProdigyData.MadiRedundancy.PRIORITY_OFF.getCode()) {
				// The XOR mode is written by the callback handed to the warning, not right away,
				// so nothing changes until that callback runs.
				GUICommandInvoker.showWarning(getScene().getWindow(), "Warning!",
						"Enabling MADI redundancy will deactivate MADI from EARS.\n" + "Do you want to proceed?",
						() -> this.madiRedundancyMode.setValue(ProdigyData.MadiRedundancy.PRIORITY_XOR.getCode()));
			} else {
				this.madiRedundancyMode.setValue(ProdigyData.MadiRedundancy.PRIORITY_OFF.getCode());
				resetMadiEARSPriority(virtualDeviceFX);
			}
		});
	}

	public void updateStatus() {
		setSelected(!madiRedundancyMode.getValue().equals((ProdigyData.MadiRedundancy.PRIORITY_OFF.getCode())));
	}

	/**
	 * Writes 0 to earsPriority1 and earsPriority2, looking both properties up by name on every
	 * call instead of keeping them in fields.
	 */
	protected void resetMadiEARSPriority(VirtualDeviceFX virtualDeviceFX) {
		PropertyFX earsPriority1 = virtualDeviceFX.getProperty("earsPriority1");
		earsPriority1.setValue(0);
		PropertyFX earsPriority2 = virtualDeviceFX.getProperty("earsPriority2");
		earsPriority2.setValue(0);
	}

}
