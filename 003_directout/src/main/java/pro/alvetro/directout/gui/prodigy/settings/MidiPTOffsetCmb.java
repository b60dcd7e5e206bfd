/*
 * Shows the MidiAssignment values in a combo box and maps the choice to the boolean device
 * property "midiPtOffset": LOWER writes false and UPPER writes true. setup fills and styles the
 * list. linkToProperties binds the property and installs the action handler. updateStatus reads
 * the boolean back and selects the matching item. linkToProperties must run before updateStatus,
 * because updateStatus reads the field that linkToProperties sets.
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

    public MidiPTOffsetCmb(VirtualDeviceFX prodigyDevice) {
        super(prodigyDevice);
    }

    @DefaultListenable
    private SimpleObjectProperty<Object> midiPtOffset;

    @Override
    public void setup(VirtualDeviceFX prodigyDevice) {
        GUIHelper.setPrefWidth(this, 200.0);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
        // Items keep the enum's declaration order, so selectFirst below picks the first constant
        // until updateStatus replaces the selection.
        setItems(FXCollections.observableArrayList(MidiAssignment.values()));
        setConverter(new StringConverter<MidiAssignment>() {
            @Override
            public String toString(MidiAssignment object) {
                return object.getDescription();
            }
            @Override
            public MidiAssignment fromString(String string) {
                // Only toString is used, to render descriptions; text cannot be turned back into a
                // value and yields null.
                return null;
            }
        });
        getSelectionModel().selectFirst();
    }

    public void linkToProperties(VirtualDeviceFX prodigyDevice) {
        PropertyFX midiPtOffsetProperty = prodigyDevice.getProperty("midiPtOffset");
        wrap(prodigyDevice, midiPtOffsetProperty);
        midiPtOffset = midiPtOffsetProperty.valueProperty();
        setOnAction(event -> {
            SingleSelectionModel<MidiAssignment> selectionModel = getSelectionModel();
            MidiAssignment selectedItem = selectionModel.getSelectedItem();
            // Objects.equals tolerates a null selection, so an empty or unmatched selection leaves
            // the property unchanged.
            if (Objects.equals(selectedItem, MidiAssignment.LOWER)) {
                midiPtOffsetProperty.setValue(false);
            } else if (Objects.equals(selectedItem, MidiAssignment.UPPER)) {
                midiPtOffsetProperty.setValue(true);
            }
        });
    }

    public void updateStatus() {
        // The cast unboxes the stored value, so a null or non-Boolean value throws here.
        boolean upper = (boolean) midiPtOffset.get();
        // For example, a stored true selects UPPER and a stored false selects LOWER.
        MidiAssignment toSet = (upper ? MidiAssignment.UPPER : MidiAssignment.LOWER);
        getSelectionModel().select(toSet);
    }

}
