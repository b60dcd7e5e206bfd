/*
 * Combo box that shows and sets the device's MIDI offset assignment, which the device stores as a
 * boolean property. setup fills it with every MidiAssignment and shows their descriptions.
 * linkToProperties connects it to the "midiPtOffset" property and writes the user's choices back.
 * updateStatus turns the property's current value into a selection.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MidiPTOffsetCmb extends DefaultComboBox<MidiAssignment> {

	/**
	 * Holds the device property's value, set in linkToProperties; updateStatus reads it as a
	 * Boolean.
	 */
	@DefaultListenable
	private SimpleObjectProperty<Object> midiPtOffset;

	public MidiPTOffsetCmb(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefWidth(this, 200);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
		
		this.setItems(FXCollections.observableArrayList(MidiAssignment.values()));
		this.setConverter(new StringConverter<MidiAssignment>() {
			@Override
			public String toString(MidiAssignment object) {
				return object.getDescription();
			}

			@Override
			public MidiAssignment fromString(String string) {
				return null;
			}
		});
		
		// This default stays selected until updateStatus applies the device's value.
		this.getSelectionModel().selectFirst();
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		PropertyFX midiPtOffsetProperty = virtualDeviceFX.getProperty("midiPtOffset");
		wrap(virtualDeviceFX, midiPtOffsetProperty);
		midiPtOffset = midiPtOffsetProperty.valueProperty();

		this.setOnAction((event) -> {
			SingleSelectionModel<MidiAssignment> selectionModel = this.getSelectionModel();
			MidiAssignment selectedItem = selectionModel.getSelectedItem();
			
			// LOWER writes false and UPPER writes true; a null selection writes nothing.
			if (Objects.equals(selectedItem, MidiAssignment.LOWER)) {
				midiPtOffsetProperty.setValue(false);
			} else if (Objects.equals(selectedItem, MidiAssignment.UPPER)) {
				midiPtOffsetProperty.setValue(true);
			}
		});
		
	}

	@Override
	public void updateStatus() {
		// Reverses the mapping: true selects UPPER and false selects LOWER. The value must be a
		// Boolean, because unboxing a null would throw.
		boolean upper = (boolean) midiPtOffset.get();
		MidiAssignment toSet = upper ? MidiAssignment.UPPER : MidiAssignment.LOWER;
		this.getSelectionModel().select(toSet);
	}

}
