/*
 * Dialog pane for registering a new feedback manager: it loads its own FXML layout with itself as
 * root and controller, proposes a numbered default name, and lists the devices offered by the
 * configuration facade. The add button stays disabled until a device is picked. Pressing it wraps
 * the device, stores a new manager in the shared repository and hides the window, while close
 * hides it with no changes.
 */
package pro.alvetro.components.feedback.gui.manager;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.core.FeedBackConfigurationFacade;
import pro.alvetro.components.feedback.core.FeedBackManagerDeviceWrapper;
import pro.alvetro.components.feedback.core.FeedBackManagersRepo;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FeedBackManagerCreationPane extends VBox {

    @FXML
    protected TextField nameField;
    @FXML
    protected ComboBox<VirtualDeviceFX> deviceCmb;
    @FXML
    protected Button addBtn;
    @FXML
    protected Button closeBtn;

    public FeedBackManagerCreationPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/feedbacks/feedback_manager_creation.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // FXMLLoader injects the @FXML fields and then calls initialize() during this call; a
            // load failure is only logged and not rethrown, so construction still returns.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        int managersNumber = FeedBackManagersRepo.getInstance().getManagers().size();
        // The default name counts the managers already in the repository, so with 2 registered it
        // reads "FeedBack Source #3".
        nameField.setText("FeedBack Source #" + (managersNumber + 1));
        deviceCmb.setItems(FeedBackConfigurationFacade.getInstance().getValidDevices());
        // Items display as "ID: #<project id> - <name>", e.g. "ID: #4 - Mixer"; fromString returns
        // null, so only the display direction is used.
        deviceCmb.setConverter(new StringConverter<VirtualDeviceFX>() {
            @Override
            public String toString(VirtualDeviceFX object) {
                return "ID: #" + object.getProjectIdentifier() + " - " + object.getName();
            }

            @Override
            public VirtualDeviceFX fromString(String string) {
                return null;
            }
        });
        deviceCmb.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            addBtn.setDisable(newValue == null);
        });

        // Starts disabled because nothing is selected yet; the listener above enables it on
        // selection and disables it again whenever the selection becomes null.
        addBtn.setDisable(true);
        addBtn.setOnAction(event -> {
            String name = nameField.getText();
            VirtualDeviceFX selectedDevice = deviceCmb.getSelectionModel().getSelectedItem();
            FeedbackManager manager = new FeedbackManager(name, new FeedBackManagerDeviceWrapper(selectedDevice));
            FeedBackManagersRepo.getInstance().addManager(manager);
            getScene().getWindow().hide();
        });

        closeBtn.setOnAction(event -> {
            getScene().getWindow().hide();
        });
    }
}
