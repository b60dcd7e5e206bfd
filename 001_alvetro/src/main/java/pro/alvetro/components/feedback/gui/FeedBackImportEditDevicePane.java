/*
 * Shows a table of feedback configurations waiting to be imported and lets the user pick, for each
 * one, a target virtual device of the same device type from the current project. The FXML layout
 * is loaded with this pane as both root and controller, so initialize runs during load, after the
 * @FXML fields are injected. Each device cell holds its own ComboBox, and its selection listener
 * writes the chosen device's project identifier into that row's configuration. Import passes the
 * table rows to the serializer and hides the window, while Close only hides it.
 */
package pro.alvetro.components.feedback.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.core.serialization.FeedBackManagerConfiguration;
import pro.alvetro.components.feedback.core.serialization.FeedBackSerializer;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FeedBackImportEditDevicePane extends GridPane {
    private final List<FeedBackManagerConfiguration> toImport;
    @FXML
    private TableView<FeedBackManagerConfiguration> table;
    @FXML
    private TableColumn<FeedBackManagerConfiguration, String> sourceCol;
    @FXML
    private TableColumn<FeedBackManagerConfiguration, ComboBox<VirtualDeviceFX>> deviceCol;
    @FXML
    private Button importBtn;
    @FXML
    private Button closeBtn;

    /**
     * toImport must be assigned before the layout is loaded, because initialize runs inside load
     * and reads it.
     */
    public FeedBackImportEditDevicePane(List<FeedBackManagerConfiguration> toImport) {
        this.toImport = toImport;

        // The path is resolved by the class loader, so it is relative to the classpath root.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/feedbacks/in_feedbacks_edit.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged, so the pane is returned without its layout and the
            // @FXML fields stay null.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        TableViewUtils.setDefaultStyle(table);
        TableViewUtils.setRemoveScrollBars(table);
        // The rows are the same configuration objects as in toImport, so device choices made in
        // the table change those objects.
        table.getItems().setAll(toImport);

        sourceCol.setCellValueFactory(param -> {
            FeedBackManagerConfiguration value = param.getValue();
            return new SimpleStringProperty(value.getName());
        });
        // A new ComboBox is built for each row, offering only the devices that match that row's
        // device type.
        deviceCol.setCellValueFactory(param -> {
            FeedBackManagerConfiguration value = param.getValue();
            List<VirtualDeviceFX> devicesFromType = getDevicesFromType(value.getDeviceType());

            final ComboBox<VirtualDeviceFX> cmb = new ComboBox<>();
            cmb.getItems().setAll(devicesFromType);
            // If no device matches, the list is empty and nothing is selected.
            cmb.getSelectionModel().selectFirst();
            cmb.setConverter(new StringConverter<VirtualDeviceFX>() {
                @Override
                public String toString(VirtualDeviceFX object) {
                    // A null device is shown as a placeholder text instead of a name.
                    if (object == null) {
                        return "No valid device found";
                    }
                    // For example, a device named Lamp with project identifier 3 is shown as "Lamp
                    // -  ID# 3".
                    return object.getName() + "  -  ID# " + object.getProjectIdentifier();
                }

                @Override
                public VirtualDeviceFX fromString(String string) {
                    // The ComboBox is not editable, so typed text is never turned back into a
                    // device.
                    return null;
                }
            });

            cmb.setPrefWidth(200);
            cmb.setMaxWidth(200);
            cmb.setMinWidth(200);

            // Store the chosen target device on the configuration being imported
            cmb.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
                // When the selection is cleared, the configuration keeps the device ID it had
                // before.
                if (newValue == null) {
                    return;
                }

                value.setVirtualDeviceID(newValue.getProjectIdentifier());
            });

            return new SimpleObjectProperty<>(cmb);
        });


        importBtn.setOnAction(event -> {
            // The rows passed here carry the device IDs chosen in the combo boxes.
            FeedBackSerializer.getInstance().doImport(table.getItems());
            getScene().getWindow().hide();
        });

        closeBtn.setOnAction(event -> {
            getScene().getWindow().hide();
        });

    }

    /**
     * Keeps the project's devices whose type equals deviceType exactly, in project order. For
     * example, asking for "dimmer" returns only the dimmer devices, and an empty list if there are
     * none.
     */
    private List<VirtualDeviceFX> getDevicesFromType(String deviceType) {
        List<VirtualDeviceFX> validDevices = new ArrayList<>();
        ObservableList<VirtualDeviceFX> virtualDevices = ProjectFX.getInstance().getVirtualDevices();
        for (VirtualDeviceFX virtualDeviceFX : virtualDevices) {
            if (virtualDeviceFX.getDeviceType().equals(deviceType)) {
                validDevices.add(virtualDeviceFX);
            }
        }
        return validDevices;
    }
}
