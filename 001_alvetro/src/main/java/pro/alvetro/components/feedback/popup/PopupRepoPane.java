/*
 * Table window listing the cached popups with their time, source and message. It loads its own
 * FXML with itself as root and controller. It binds the table to PopupManager's read-only list, so
 * rows follow additions and removals. It offers deleting the selected popup, clearing all of them
 * and closing the window.
 */
package pro.alvetro.components.feedback.popup;

import java.io.IOException;
import java.sql.Timestamp;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.util.TableViewUtils;

public class PopupRepoPane extends HBox {

    @FXML
    private TableView<Popup> table;

    @FXML
    private TableColumn<Popup, String> timestampCol;

    @FXML
    private TableColumn<Popup, String> sourceCol;

    @FXML
    private TableColumn<Popup, String> warningsCol;

    @FXML
    private Button deleteBtn;

    public PopupRepoPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/feedbacks/PopupRepoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // Load failures are only logged, which leaves the FXML fields null.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        TableViewUtils.setDefaultStyle(table);
        // The list is unmodifiable, so every removal goes through PopupManager.
        table.setItems(PopupManager.getInstance().getCachedPopups());
        timestampCol.setCellValueFactory(param -> {
            Popup value = param.getValue();
            long firstAppearance = value.getFirstAppearance();
            // firstAppearance is in milliseconds since the epoch, the unit Timestamp expects. Its
            // text ends like "12:30:05.5", and the regex below turns that into "12:30:05".
            Timestamp timestamp = new Timestamp(firstAppearance);
            // drop the fractional seconds
            String toShow = timestamp.toString().replaceAll("\\.\\d+", "");
            return new SimpleStringProperty(toShow);
        });
        sourceCol.setCellValueFactory(param -> {
            Popup value = param.getValue();
            return new SimpleStringProperty(value.getSource());
        });
        warningsCol.setCellValueFactory(param -> {
            Popup value = param.getValue();
            return new SimpleStringProperty(value.getPopupMessage());
        });
        initButtons();
    }

    private void initButtons() {
        // The button stays disabled while no row is selected; the null check below still guards
        // the handler.
        deleteBtn.disableProperty().bind(table.getSelectionModel().selectedItemProperty().isNull());
        deleteBtn.setOnAction(event -> {
            Popup selectedItem = table.getSelectionModel().getSelectedItem();
            if (selectedItem == null)
                return;
            PopupManager.getInstance().removePopup(selectedItem);
        });
    }

    /**
     * Called from the FXML layout. It empties the shared cache, so every table bound to it is
     * cleared.
     */
    @FXML
    private void removeAll() {
        PopupManager.getInstance().clearCachedPopups();
    }

    @FXML
    private void close() {
        // Hides rather than closes the window, and PopupWarningButton shows the same stage again
        // on its next click.
        getScene().getWindow().hide();
    }
}
