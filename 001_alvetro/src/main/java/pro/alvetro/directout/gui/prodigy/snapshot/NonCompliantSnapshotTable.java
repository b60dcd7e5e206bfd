/*
 * Builds a three-column, multi-select table of snapshots that shows a running number, the name and
 * the author, with sorting and column reordering turned off. The number column takes each row's
 * position from the device's full snapshot list, not from the table's own items.
 */
package pro.alvetro.directout.gui.prodigy.snapshot;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NonCompliantSnapshotTable extends TableView<SnapshotFX> {

    private static final double IDX_WIDTH = 20d;
    private static final double NAME_WIDTH = 80d;
    private static final double AUTHOR_WIDTH = 80d;

    NonCompliantSnapshotTable(VirtualDeviceFX virtualDeviceFX) {

        TableViewUtils.setDefaultStyle(this);
        getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        // The minimum width is the three column minimums plus 18, so 20 + 80 + 80 + 18 = 198
        // pixels.
        setMinWidth(IDX_WIDTH + NAME_WIDTH + AUTHOR_WIDTH + 18.);
        setFocusTraversable(false);

        TableColumn<SnapshotFX, String> idxColumn = new TableColumn<>("#");
        TableColumn<SnapshotFX, String> nameColumn = new TableColumn<>("Name");
        TableColumn<SnapshotFX, String> authorColumn = new TableColumn<>("Author");

        initColumn(idxColumn);
        initColumn(nameColumn);
        initColumn(authorColumn);


        idxColumn.setMinWidth(IDX_WIDTH);
        idxColumn.setPrefWidth(30d);
        nameColumn.setMinWidth(NAME_WIDTH);
        nameColumn.setPrefWidth(150d);
        authorColumn.setMinWidth(AUTHOR_WIDTH);
        authorColumn.setPrefWidth(150d);

        getColumns().add(idxColumn);
        getColumns().add(nameColumn);
        getColumns().add(authorColumn);

        // The row number is the snapshot's index in the device's snapshot list plus one, so the
        // first snapshot there shows "1". A row not found in that list gets indexOf -1 and shows
        // "0".
        idxColumn.setCellValueFactory(cellData -> new SimpleStringProperty(""+ (virtualDeviceFX.getObservableSnapshotList().indexOf(cellData.getValue()) + 1)));
        nameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        authorColumn.setCellValueFactory(cellData -> cellData.getValue().authorProperty());
    }

    /**
     * Applied to all three columns, so the column order and the row order stay as the list gives
     * them.
     */
    private void initColumn(TableColumn<?, ?> column) {
        column.setSortable(false);
        column.setReorderable(false);
    }
}
