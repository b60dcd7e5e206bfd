/*
 * Shows a device's snapshots in a table with three columns (row number, name, author) and allows
 * selecting several rows at once. Sorting and column reordering are turned off. The number column
 * looks up each row's snapshot in the device's observable snapshot list, so it shows the position
 * in that list rather than in this table's items. The table's minimum width is the sum of the
 * column minimums plus room for the scrollbar.
 */
package pro.alvetro.directout.gui.generic.snapshot;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NonCompliantSnapshotTable extends TableView<SnapshotFX> {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final double IDX_WIDTH = 20.0;
    private static final double NAME_WIDTH = 80.0;
    private static final double AUTHOR_WIDTH = 80.0;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    NonCompliantSnapshotTable(VirtualDeviceFX virtualDeviceFX) {
        super();
        TableViewUtils.setDefaultStyle(this);
        getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // With this policy, changes to column widths are taken up by the last column (Author), so
        // the columns keep filling the table.
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        // With the constants above this comes to 20 + 80 + 80 + 18 = 198.
        setMinWidth(IDX_WIDTH + NAME_WIDTH + AUTHOR_WIDTH + 18 /* magic width of scrollbar + separators*/);
        setFocusTraversable(false);

        TableColumn<SnapshotFX, String> idxColumn = new TableColumn<>("#");
        TableColumn<SnapshotFX, String> nameColumn = new TableColumn<>("Name");
        TableColumn<SnapshotFX, String> authorColumn = new TableColumn<>("Author");

        initColumn(idxColumn);
        initColumn(nameColumn);
        initColumn(authorColumn);

        idxColumn.setMinWidth(IDX_WIDTH);
        // Preferred widths come to 30, 150 and 150, each above its minimum.
        idxColumn.setPrefWidth(IDX_WIDTH + 10);
        nameColumn.setMinWidth(NAME_WIDTH);
        nameColumn.setPrefWidth(NAME_WIDTH + 70);
        authorColumn.setMinWidth(AUTHOR_WIDTH);
        authorColumn.setPrefWidth(AUTHOR_WIDTH + 70);

        getColumns().add(idxColumn);
        getColumns().add(nameColumn);
        getColumns().add(authorColumn);

        // indexOf is zero-based, so the third snapshot in the device list shows "3". A snapshot
        // missing from that list gets -1 and shows "0". Each cell runs a linear search over the
        // list.
        idxColumn.setCellValueFactory(cellData -> new SimpleStringProperty(
                "" + (virtualDeviceFX.getObservableSnapshotList().indexOf(cellData.getValue()) + 1)));
        nameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        authorColumn.setCellValueFactory(cellData -> cellData.getValue().authorProperty());
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    private void initColumn(TableColumn<?, ?> column) {
        column.setSortable(false);
        column.setReorderable(false);
    }
}
