/*
 * Shows a table of configurations, each with an include checkbox, and passes the included ones to
 * a SerializationRunnable when the done button is pressed. Every configuration starts included in
 * the includedManagers map, and each checkbox writes its state back into that map. The done
 * button's text is IMPORT when the runnable is an ImportRunnable and EXPORT otherwise. It runs the
 * action on the calling thread and then hides the window. Subclasses finish the layout in setup,
 * which initialize calls last.
 */
package pro.alvetro.components.trigger.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.trigger.core.serialization.ImportRunnable;
import pro.alvetro.components.trigger.core.serialization.SerializationRunnable;
import pro.alvetro.components.util.TableViewUtils;

/**
 * T is the configuration type that is shown per row and handed to the runnable.
 */
public abstract class ImportExportManagerPane<T> extends GridPane {

    protected final List<T> configurations;
    protected final SerializationRunnable<T> action;

    @FXML
    protected TableView<T> managerTable;
    @FXML
    protected TableColumn<T, Label> nameCol;
    @FXML
    protected TableColumn<T, CheckBox> includeCol;
    @FXML
    protected Button doneBtn;
    @FXML
    protected Button closeBtn;
    /**
     * Keyed by configuration, so equal configurations in the list share one entry and one include
     * flag.
     */
    protected Map<T,Boolean> includedManagers = new HashMap<>();

    public ImportExportManagerPane(List<T> configurations, SerializationRunnable<T> action) {
        // The map is filled before the FXML load so that every row counts as included from the
        // start.
        for (T configuration : configurations) {
            includedManagers.put(configuration,true);
        }
        this.configurations = configurations;
        this.action = action;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
                .getResource("layouts/triggers/in_ex_managers.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        if(action instanceof ImportRunnable) {
            doneBtn.setText("IMPORT");
        } else{
            doneBtn.setText("EXPORT");
        }
        TableViewUtils.setDefaultStyle(managerTable);
        TableViewUtils.setRemoveScrollBars(managerTable);
        managerTable.setItems(FXCollections.observableArrayList(configurations));
        includeCol.setCellValueFactory(param -> {
            // Each checkbox starts selected whatever the map holds, and only reports changes made
            // after that.
            CheckBox checkBox = new CheckBox();
            checkBox.setSelected(true);
            checkBox.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if(newValue == null){
                    return;
                }
                if(newValue){
                    includedManagers.put(param.getValue(),true);
                } else {
                    includedManagers.put(param.getValue(),false);
                }
            });
            return new SimpleObjectProperty<>(checkBox);
        });

        doneBtn.setOnAction(event -> {
            // The chosen configurations are set on the runnable before run() is called, on the
            // JavaFX thread, and the window closes only after run returns.
            List<T> validManagers = getValidManagers();
            action.setManagers(validManagers);
            action.run();
            getScene().getWindow().hide();
        });

        GUIHelper.addCenterAligned(includeCol);
        closeBtn.setOnAction(event -> getScene().getWindow().hide());

        setup();
    }

    protected List<T> getValidManagers() {
        List<T> validManagers = new ArrayList<>();
        // The map's key set is walked, so the result follows HashMap order rather than table
        // order.
        for (T managerConfiguration : includedManagers.keySet()) {
            if (includedManagers.get(managerConfiguration)) {
                validManagers.add(managerConfiguration);
            }
        }
        return validManagers;
    }

    protected abstract void setup();
}
