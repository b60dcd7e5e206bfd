/*
 * Dialog that creates a trigger manager. Picking a type in the combo box asks
 * ManagerCreationPaneFactory for a matching Creatable and places it in the type-specific area. Add
 * hands the entered name to that pane's create, registers the result in ManagersRepo and closes
 * the window. Cancel only closes it. ManagerEdit reuses the same layout and wiring to edit a
 * manager.
 */
package pro.alvetro.components.trigger.gui.managercreation;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;

public class ManagerCreation extends VBox {

    @FXML
    protected Button cancelBtn, addBtn;

    @FXML
    protected ComboBox<String> typeCmb;

    @FXML
    protected TextField nameField;

    @FXML
    protected VBox typeSpecificPane;

    /**
     * Holds the pane for the selected type; it stays null until a type is chosen.
     */
    protected Creatable typeSpecificCreationPane;


    public ManagerCreation(String defaultName) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/trigger_manager_creation.fxml"));
        try {
            fxmlLoader.setController(this);
            fxmlLoader.setRoot(this);
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        // This runs after load() because nameField exists only once the FXML has been injected.
        nameField.setText(defaultName);
    }

    @FXML
    private void initialize() {
        ManagersRepo managersRepo = ManagersRepo.getInstance();
        ManagerCreationPaneFactory managerPaneFactory = ManagerCreationPaneFactory.getInstance();
        typeCmb.setItems(FXCollections.observableArrayList(ManagerCreationPaneFactory.getSupportedManagerTypes()));
        // Choosing a type builds a new pane, so fields typed into the previous pane are lost.
        // Clearing the selection to null disables Add without removing the old pane.
        typeCmb.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
            if (newValue == null) {
                addBtn.setDisable(true);
                return;
            }
            addBtn.setDisable(false);
            Creatable pane = managerPaneFactory.createPane(newValue);
            setTypeSpecificPane(pane);
        });
        // Add starts disabled so that create is never called while typeSpecificCreationPane is
        // still null.
        addBtn.setDisable(true);
        addBtn.setOnAction(event -> {
            String managerName = nameField.getText();
            // The name is passed on as typed, and an empty string is not replaced here.
            AbstractTriggerManager manager = typeSpecificCreationPane.create(managerName);
            managersRepo.addManager(manager);
            getScene().getWindow().hide();
        });
        cancelBtn.setOnAction(event -> getScene().getWindow().hide());
    }

    /**
     * Swaps the single child of the type-specific area and records the pane that Add and the edit
     * logic will use.
     */
    protected void setTypeSpecificPane(Creatable pane) {
        typeSpecificPane.getChildren().clear();
        typeSpecificPane.getChildren().add(pane);
        typeSpecificCreationPane = pane;
        // Before the dialog is attached to a window, getScene is null, so resizing is skipped.
        // This happens when ManagerEdit selects a type during construction.
        if (getScene() != null) {
            getScene().getWindow().sizeToScene();
        }
    }

}
