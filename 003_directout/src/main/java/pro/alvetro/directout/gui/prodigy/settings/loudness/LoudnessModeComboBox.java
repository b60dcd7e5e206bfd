/*
 * Lets the user pick a LoudnessMode for a device. The list holds every mode, each shown by its
 * description. Choosing one writes the mode's code into the device's "loudnessMode" property, then
 * resets the meters' user labels through the device's ProdigyLoudnessMeterFacade. updateStatus
 * works the other way, selecting the mode whose code the property holds, so it needs
 * linkToProperties to have set the property first.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.loudness.LoudnessMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Combo box that allows choosing the meter arrangement on the given VirtualDeviceFX
 */
public class LoudnessModeComboBox extends DefaultComboBox<LoudnessMode> {

	@DefaultListenable
	private PropertyFX loudnessModeProperty;


	public LoudnessModeComboBox(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, FXCollections.observableArrayList(LoudnessMode.values()));
	}


	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setPrefSize(210.0, 25.0);

		setConverter(new StringConverter<LoudnessMode>() {
			@Override
			public String toString(LoudnessMode object) {
				return object.getDescription();
			}


			@Override
			public LoudnessMode fromString(String string) {
				// Text is never turned back into a mode; this always returns null.
				return null;
			}
		});
	}


	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		loudnessModeProperty = virtualDeviceFX.getProperty("loudnessMode");

		setOnAction(event -> {
			LoudnessMode selectedItem = getSelectionModel().getSelectedItem();
			loudnessModeProperty.setValue(selectedItem.getCode());

			// reset user labels whenever a mode is selected
			ProdigyLoudnessMeterFacade meterFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
			// Runs after the property write because resetUserLabels reads the mode back from that
			// property, so the default labels follow the newly chosen mode.
			meterFacade.resetUserLabels();
		});

		wrap(virtualDeviceFX, loudnessModeProperty);
	}


	@Override
	public void updateStatus() {
		Integer value = loudnessModeProperty.getValue(Integer.class);
		LoudnessMode loudnessMode = LoudnessMode.fromCode(value);

		getSelectionModel().select(loudnessMode);
	}

}
