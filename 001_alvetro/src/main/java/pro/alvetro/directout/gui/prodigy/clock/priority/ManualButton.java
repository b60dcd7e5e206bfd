/*
 * Lets the user pick one sync source as the manual clock source through the shared "manualSync"
 * property. Clicking a selected button writes -1, and clicking an unselected one writes the
 * source's code. updateStatus selects the button whose code equals the property's value. For SLOT1
 * to SLOT8 the choice is refused with a warning when all four SRC flags of that slot are true.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import javafx.scene.control.Alert;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ManualButton extends DefaultOnOffLed {

	private ProdigyData.SyncSource source;

	private PropertyFX manualSync;

	public ManualButton(final VirtualDeviceFX vDevFX, final ProdigyData.SyncSource source) {
		super(vDevFX,
				new DefaultControlParameter("syncSource", source));
	}

	@Override
	public void linkToProperties(final VirtualDeviceFX vDevFX) {
		this.source = (ProdigyData.SyncSource) this.getParameters().get("syncSource");
		this.manualSync = vDevFX.getProperty("manualSync");

		this.setOnMouseClicked(event -> {
			switch (this.source) {
				case SLOT1:
				case SLOT2:
				case SLOT3:
				case SLOT4:
				case SLOT5:
				case SLOT6:
				case SLOT7:
				case SLOT8:
					// the slot number is the last character of the description
					final String description = this.source.getDescription();
					// A description ending in "3" gives slot 3; a last character that is not a
					// digit throws NumberFormatException.
					final int slotNumber = Integer.parseInt(description.substring(description.length() - 1));

					if (this.isSelected())
						this.manualSync.setValue(-1);
					else {

						// Four means every SRC flag of the slot is true; the alert's empty action
						// leaves manualSync unchanged.
						if (this.getActiveScrNumber(vDevFX, slotNumber) == 4) {
							GUICommandInvoker.showAlert("Enable SRC", "Warning",
									"All the SRCs are currently active, slot not available as Clock Source. Deactivate SRC on the AES input(s) to be set as Clock Source.",
									() -> {
									}, Alert.AlertType.WARNING);
						} else
							this.manualSync.setValue(this.source.getCode());
					}
					break;
				default:
					if (this.isSelected())
						this.manualSync.setValue(-1);
					else
						this.manualSync.setValue(this.source.getCode());
					break;
			}
		});
	}

	@Override
	public void updateStatus() {

		this.setSelected(this.manualSync.getValue().equals(this.source.getCode()));

	}

	/**
	 * Counts how many of slotNSrc1 to slotNSrc4 hold true, so slot 2 with Src1 and Src3 set gives
	 * 2.
	 */
	private int getActiveScrNumber(final VirtualDeviceFX vDevFX, final int slotNumber) {
		int count = 0;
		for (int i = 1; i <= 4; i++)
			if (vDevFX.getProperty("slot" + slotNumber + "Src" + i).getValue().equals(true))
				count++;
		return count;
	}
}
