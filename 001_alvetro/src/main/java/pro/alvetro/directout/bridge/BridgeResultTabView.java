/*
 * Displays a list of BridgePort entries in a fixed-size table with multiple selection. The table
 * has three unsortable text columns: IP, port and name. The constructor pins the size, applies the
 * shared table style, and then builds the columns. Each column's cell factory reads one getter of
 * the row's BridgePort and wraps the result in a new property. A cell therefore shows the value
 * read when it was filled and does not follow later changes to the object.
 */
package pro.alvetro.directout.bridge;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.BridgePort;

public class BridgeResultTabView extends TableView<BridgePort> {

    public BridgeResultTabView() {
        super();
        // Setting both the minimum and maximum to the preferred size stops layout panes from
        // stretching or shrinking the table, so it stays at 600 by 250.
        setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setPrefSize(600.0, 250.0);

        GUIHelper.addCustomTableStyle(this);

        initColumns();
    }

    @SuppressWarnings("unchecked")
    private void initColumns() {
        TableColumn<BridgePort, String> colIp = new TableColumn<>("IP");
        TableColumn<BridgePort, String> colPort = new TableColumn<>("Port");
        TableColumn<BridgePort, String> colName = new TableColumn<>("Name");

        colIp.setSortable(false);
        colPort.setSortable(false);
        colName.setSortable(false);

        colIp.setPrefWidth(125.0);
        colPort.setPrefWidth(125.0);
        // The three widths add up to 595, which leaves 5 pixels of the 600-wide table that no
        // column covers.
        colName.setPrefWidth(345);
        getColumns().add(colIp);
        getColumns().add(colPort);
        getColumns().add(colName);

        colIp.setCellValueFactory((
                TableColumn.CellDataFeatures<BridgePort, String> cellData) -> {
            ObservableValue<String> result = null;
            if (cellData != null && cellData.getValue() != null) {
                BridgePort value = cellData.getValue();
                result = new SimpleStringProperty(value.getIp());
            }
            return result;
        });

        colPort.setCellValueFactory((
                TableColumn.CellDataFeatures<BridgePort, String> cellData) -> {
            ObservableValue<String> result = null;
            if (cellData != null && cellData.getValue() != null) {
                BridgePort value = cellData.getValue();
                // The int port becomes text through an integer property, so a port of 8080 shows
                // as "8080". A missing cell data or row gives null here, as in the other columns,
                // and the cell stays empty.
                result = new SimpleIntegerProperty(value.getPort()).asString();
            }
            return result;
        });

        colName.setCellValueFactory((
                TableColumn.CellDataFeatures<BridgePort, String> cellData) -> {
            ObservableValue<String> result = null;
            if (cellData != null && cellData.getValue() != null) {
                BridgePort value = cellData.getValue();
                result = new SimpleStringProperty(value.getName());
            }
            return result;
        });

        getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }
}
