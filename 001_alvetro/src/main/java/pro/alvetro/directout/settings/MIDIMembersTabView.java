/*
 * Table listing the stored MIDI input/output pairs with a row number and the two device names, and
 * it allows several rows to be selected at once. Column widths are fixed fractions of the
 * preferred width. Sorting, resizing and reordering are turned off so the widths stay as set.
 */
package pro.alvetro.directout.settings;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class MIDIMembersTabView extends TableView<StringPair> {

    public MIDIMembersTabView(){
        GUIHelper.setPrefSize(this, 380, 300);
        getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // Widths are fractions of the preferred width read here. With a width of 380, the ID
        // column gets 15% = 57 and each MIDI column gets 42.5% = 161.5, which adds up to 380.
        double totalWidth = getPrefWidth();
        double idPercentageVal = 15.0d;
        double midiPercentageVal = 42.5d;
        double midiColWidth = (totalWidth * midiPercentageVal) / 100;

        TableColumn<StringPair, String> idTableColumn = new TableColumn<>("ID");
        idTableColumn.setCellValueFactory(cellData -> {
            // The row number is one more than the position of the first item equal to this row's
            // value, so the first row shows 1.
            int index = cellData.getTableView().getItems().indexOf(cellData.getValue()) + 1;
            return new SimpleStringProperty("" + index);
        });
        idTableColumn.setSortable(false);
        idTableColumn.setResizable(false);
        idTableColumn.setReorderable(false);
        double idColWidth = (totalWidth * idPercentageVal) / 100;
        GUIHelper.setColumnWidth(idTableColumn, idColWidth);

        TableColumn<StringPair, String> midiInputTableColumn = new TableColumn<>(MIDIAddElementPane.MIDI_IN_LABEL);
        midiInputTableColumn.setCellValueFactory(cellData -> {
            // Each occurrence of the marker text is removed only for display, and the stored pair
            // keeps the full name.
            String initValue = cellData.getValue().getKey().replace("CoreMIDI4J", "");

            return new SimpleStringProperty(initValue);
        });
        midiInputTableColumn.setSortable(false);
        midiInputTableColumn.setResizable(false);
        midiInputTableColumn.setReorderable(false);
        GUIHelper.setColumnWidth(midiInputTableColumn, midiColWidth);

        TableColumn<StringPair, String> midiOutputTableColumn = new TableColumn<>(MIDIAddElementPane.MIDI_OUT_LABEL);
        midiOutputTableColumn.setCellValueFactory(cellData -> {
            String initValue = cellData.getValue().getVal().replace("CoreMIDI4J", "");

            return new SimpleStringProperty(initValue);
        });
        midiOutputTableColumn.setSortable(false);
        midiOutputTableColumn.setResizable(false);
        midiOutputTableColumn.setReorderable(false);
        GUIHelper.setColumnWidth(midiOutputTableColumn, midiColWidth);

        getColumns().add(idTableColumn);
        getColumns().add(midiInputTableColumn);
        getColumns().add(midiOutputTableColumn);
    }
}
