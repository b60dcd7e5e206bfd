/*
 * Dialog content for choosing bridges. The upper table lists discovered bridges and the lower
 * table holds the chosen ones. Add copies selected rows down and Remove deletes chosen rows. The
 * lower table starts with the ports BridgeDiscovery already manages, and its items are what
 * getSelectedItems returns on confirmation.
 */
package pro.alvetro.directout.bridge;

import java.util.HashSet;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.util.BridgePort;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.directout.DirectOutInit;

public class BridgeDiscoveryResults extends StackPane {

    private final BridgeResultTabView gridView = new BridgeResultTabView();
    private final BridgeResultTabView chosenTabView = new BridgeResultTabView();

    private final Button add;
    private final Button remove;

    BridgeDiscoveryResults() {

        // The drag callback replaces the chosen table's items with the list it receives.
        TableViewUtils.setMultiRowDrag(chosenTabView,mDNSInstances -> {
            chosenTabView.getItems().setAll(mDNSInstances);
        });

        add = new Button("Add");
        remove = new Button("Remove");

        HBox buttonsBox = new HBox(100,add, remove);
        buttonsBox.setAlignment(Pos.CENTER);

        VBox vBox = new VBox(20, gridView, buttonsBox, new Label("Selected bridges:"), chosenTabView);
        getChildren().add(vBox);

        initButtons();
    }

    private void initButtons() {

        add.setPrefWidth(80);
        remove.setPrefWidth(80);

        add.setOnAction((event) -> {
            ObservableList<BridgePort> selectedItems = gridView.getSelectionModel().getSelectedItems();
            // Removing before adding keeps each bridge once, by BridgePort equality, and moves a
            // re-added one to the end.
            chosenTabView.getItems().removeAll(selectedItems);
            chosenTabView.getItems().addAll(selectedItems);
        });

        remove.setOnAction((event) -> {
            ObservableList<BridgePort> selectedItems = chosenTabView.getSelectionModel().getSelectedItems();
            chosenTabView.getItems().removeAll(selectedItems);
        });
    }

    void setItems(HashSet<BridgePort> items) {
        gridView.setItems(FXCollections.observableArrayList(items));

        // Seeds the selection with the managed ports, so confirming without changes keeps them.
        List<BridgePort> currentSelection = DirectOutInit.getBridgeDiscovery().getManagedPorts();
        chosenTabView.setItems(FXCollections.observableArrayList(currentSelection));
    }

    /**
     * Returns the table's own item list rather than a copy.
     */
    public List<BridgePort> getSelectedItems() {
        return chosenTabView.getItems();
    }
}
