/*
 * Builds the form for adding or editing one MIDI pair and turns the form back into a StringPair
 * whose key is the input device name and whose value is the output device name. build must run
 * first, because it creates the two combo boxes that validate and getElement read, and each call
 * replaces them. validate marks each combo box that is left empty, and getElement reads the
 * selected device names.
 */
package pro.alvetro.directout.settings;

import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.util.StringConverter;

import javax.sound.midi.MidiDevice;

import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.settings.TableViewAddElementPane;
import pro.alvetro.components.util.MIDIManager;

public class MIDIAddElementPane extends TableViewAddElementPane<StringPair> {

    /**
     * The member table uses these strings as its column headers.
     */
    public static final String MIDI_IN_LABEL = "MIDI Input";
    public static final String MIDI_OUT_LABEL = "MIDI Output";

    private ComboBox<MidiDevice.Info> midiInputComboBox;
    private ComboBox<MidiDevice.Info> midiOutputComboBox;

    @Override
    public Node build(StringPair midiEntry) {
        GridPane gridPane = new GridPane();
        gridPane.setVgap(8d);

        gridPane.getRowConstraints().setAll(
                new RowConstraints(28),
                new RowConstraints(28)
        );

        // One constraint object is added twice, giving the label column and the combo column half
        // the width each.
        ColumnConstraints columnConstraint = new ColumnConstraints();
        columnConstraint.setPercentWidth(50);

        gridPane.getColumnConstraints().addAll(
                columnConstraint,
                columnConstraint
        );

        // Shows a device by its name and null as empty text. fromString returns null because
        // devices are only picked from the list; the combo boxes are never made editable.
        StringConverter<MidiDevice.Info> midiTypeConverter = new StringConverter<MidiDevice.Info>() {
            @Override
            public String toString(MidiDevice.Info object) {
                if (object == null) {
                    return "";
                }

                return object.getName();
            }

            @Override
            public MidiDevice.Info fromString(String string) {

                return null;
            }
        };

        MIDIManager midiManager = MIDIManager.getInstance();

        // The lists copy the manager's devices at build time, so a device that appears later shows
        // up only after build runs again.
        ObservableList<MidiDevice.Info> inputs = FXCollections.observableArrayList(midiManager.getInputs());
        ObservableList<MidiDevice.Info> outputs = FXCollections.observableArrayList(midiManager.getOutputs());

        midiInputComboBox = new ComboBox<>(inputs);
        midiInputComboBox.setPrefWidth(200);
        midiInputComboBox.setConverter(midiTypeConverter);

        midiOutputComboBox = new ComboBox<>(outputs);
        midiOutputComboBox.setPrefWidth(200);
        midiOutputComboBox.setConverter(midiTypeConverter);

        // For an existing entry, the stored names are matched to devices by name. A name with no
        // matching device leaves that combo box empty.
        if (midiEntry != null) {
            MidiDevice.Info toSelect = null;

            String midiIn = midiEntry.getKey();
            // The loop does not stop at a match, so if several inputs share the name, the last one
            // is selected.
            for (MidiDevice.Info input : inputs) {
                if (!Objects.equals(input.getName(), midiIn)) {
                    continue;
                }

                toSelect = input;
            }

            if (toSelect != null) {
                midiInputComboBox.getSelectionModel().select(toSelect);
            }

            toSelect = null;
            String midiOut = midiEntry.getVal();
            for (MidiDevice.Info output : outputs) {
                if (!Objects.equals(output.getName(), midiOut)) {
                    continue;
                }

                toSelect = output;
            }

            if (toSelect != null) {
                midiOutputComboBox.getSelectionModel().select(toSelect);
            }
        }

        Label midiInLabel = new Label(MIDI_IN_LABEL);
        gridPane.add(midiInLabel, 0, 0);
        Label midiOutLabel = new Label(MIDI_OUT_LABEL);
        gridPane.add(midiOutLabel, 0, 1);

        gridPane.add(midiInputComboBox, 1, 0);
        gridPane.add(midiOutputComboBox, 1, 1);

        return gridPane;
    }

    @Override
    public StringPair getElement(StringPair element) {
        MidiDevice.Info midiIn = midiInputComboBox.getSelectionModel().getSelectedItem();
        MidiDevice.Info midiOut = midiOutputComboBox.getSelectionModel().getSelectedItem();

        // Only names are stored, so build matches the pair back to devices by name.
        return new StringPair(midiIn.getName(), midiOut.getName());
    }

    @Override
    public boolean validate() {
        // Highlights from an earlier attempt are cleared first, so a corrected field stops showing
        // as an error.
        clearHighlights(midiInputComboBox, midiOutputComboBox);

        boolean valid = true;

        // Both checks always run, so both empty combo boxes are marked in one pass.
        if (midiInputComboBox.getSelectionModel().getSelectedItem() == null) {
            highlightError(midiInputComboBox, true);
            valid = false;
        }
        if (midiOutputComboBox.getSelectionModel().getSelectedItem() == null) {
            highlightError(midiOutputComboBox, true);
            valid = false;
        }

        return valid;
    }
}
