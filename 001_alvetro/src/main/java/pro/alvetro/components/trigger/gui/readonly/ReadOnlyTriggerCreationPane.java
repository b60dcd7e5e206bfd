/*
 * Holds the form shared by both LEARN panes: the path field, the OSC manager combo, the
 * multi-element toggle with start and count fields, and the apply button. initialize runs after
 * FXML injection; it fills the manager list and routes the toggle to setMultiElement or
 * setSingleElement, each of which prefills a default path. Subclasses extend these methods and
 * implement apply, and close hides the hosting window.
 */
package pro.alvetro.components.trigger.gui.readonly;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.OSCManager;

public abstract class ReadOnlyTriggerCreationPane extends StackPane {

    @FXML
    protected TextField oscPathField;
    @FXML
    protected ComboBox<AbstractTriggerManager<?>> oscManagerCmb;
    @FXML
    protected CheckBox multiElement;
    @FXML
    protected TextField startIdxField;
    @FXML
    protected TextField countField;
    @FXML
    protected HBox indexBox;
    @FXML
    protected HBox countBox;
    @FXML
    protected Button applyBtn;

    /**
     * Formatted with the controller number and the type description.
     */
    protected static final String OSC_PATH_BASE = "/controllers/%d/%s";
    /**
     * Placeholder replaced by an index in multi mode; used as a regular expression, it matches
     * itself literally.
     */
    protected static final String WILDCARD = "%c";

    protected final int num;
    protected final ReadOnlyTriggerData.ReadOnlyTriggerType triggerType;
    /**
     * Captured in initialize, so it stays on the controller that was being edited when the pane
     * opened.
     */
    protected RemoteControllerFacade editController;

    public ReadOnlyTriggerCreationPane(int num, ReadOnlyTriggerData.ReadOnlyTriggerType triggerType) {
        this.triggerType = triggerType;
        this.num = num;
    }

    protected void initialize() {
        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        editController = remoteControllers.getEditController();

        // Only OSC managers are offered, which is why subclasses may cast the selection to
        // OSCManager.
        List<AbstractTriggerManager> oscManagers = ManagersRepo.getInstance().getManagers()
                .stream().filter(m -> m instanceof OSCManager)
                .toList();

        //noinspection unchecked
        oscManagerCmb.getItems().setAll((AbstractTriggerManager[]) oscManagers.toArray(new AbstractTriggerManager[0]));

        oscManagerCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(AbstractTriggerManager<?> object) {
                if (object == null) {
                    return "";
                } else {
                    return object.getInterfaceDescription();
                }
            }

            @Override
            public AbstractTriggerManager<?> fromString(String string) {
                // Conversion from text is not supported.
                return null;
            }
        });
        // Selects the first manager if there is one; with no OSC managers the selection stays null
        // and the subclasses' bindings keep apply disabled.
        oscManagerCmb.getSelectionModel().selectFirst();

        // Fires on every change of the checkbox, switching the form and resetting the path each
        // time.
        multiElement.selectedProperty().addListener(c -> {
            if (multiElement.isSelected()) {
                setMultiElement();
            } else {
                setSingleElement();
            }
        });

        applyBtn.setOnAction(e -> apply());
    }

    protected void setMultiElement() {
        indexBox.setDisable(false);
        countBox.setDisable(false);
        startIdxField.setText("1");
        String description = triggerType.getDescription().toLowerCase();
        // A description such as "Layer Label" becomes "layer/label", so with controller 2 the
        // default multi path is "/controllers/2/layer/label/%c".
        description = description.replaceAll(" ", "/");
        // The wildcard is escaped so that it stays literally in the formatted path
        oscPathField.setText(String.format(OSC_PATH_BASE + "/%" + WILDCARD, editController.getControllerNumber(), description));
    }

    protected void setSingleElement() {
        startIdxField.clear();
        countField.clear();
        indexBox.setDisable(true);
        countBox.setDisable(true);
        String description = triggerType.getDescription().toLowerCase();
        description = description.replaceAll(" ", "/");
        // Single mode appends num itself, so element 3 of controller 2 gets
        // "/controllers/2/layer/label/3".
        oscPathField.setText(String.format(OSC_PATH_BASE + "/%d", editController.getControllerNumber(), description, num));
    }

    protected abstract void apply();

    protected void showWarningPopup(String header, String message) {
        // Uses the pane's window as the owner, so the pane must already be shown in a scene.
        Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(), "Configuration Error", header, message, Alert.AlertType.ERROR);
        alert.show();
    }

    @FXML
    protected void close() {
        getScene().getWindow().hide();
    }

}
