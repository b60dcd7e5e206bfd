/*
 * Modal dialog for choosing the endpoint a virtual Smaart device connects to, and for pulling the
 * device from it. The endpoint comes from the live discovery table, from a table of already-found
 * devices of the same type, or from a typed IP address and port. Each source writes the one shared
 * selectedUrl, so the latest choice wins. Pulling stores that URL in the device's url status
 * property, closes the dialog, stops discovery and runs the pull on a separate thread.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.deviceassignment;

import com.google.common.net.InetAddresses;
import com.sun.javafx.tk.Toolkit;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.deviceassignment.util.IdentifierCellValueFactory;
import pro.alvetro.components.presentation.deviceassignment.util.NameCellValueFactory;
import pro.alvetro.components.presentation.deviceassignment.util.StateCellValueFactory;
import pro.alvetro.components.presentation.deviceassignment.util.URLCellValueFactory;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.rationalacoustics.device.smaart.SmaartBundle;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

public class SmaartURLDevicePanel extends BorderPane {

    private static final double WIDTH = 930;
    private static final double HEIGHT = 440;

    private final VirtualDeviceFX virtualDeviceFX;
    private final AlvetroStage stage;
    private final MultiBundle bundle;
    /**
     * Map shared with the caller: VirtualDevice and Owner are read from it, and addedToProject is
     * written to it when a pull starts.
     */
    private final Map<String, Object> properties;
    private SmaartDiscoveryTabView smaartDiscoveryTabView;

    @FXML private BorderPane outerContainer;
    @FXML private VBox innerContainer;
    @FXML private TableView<VirtualDeviceFX> tableView;
    @FXML private TableColumn<VirtualDeviceFX, String> idTableColumn;
    @FXML private TableColumn<VirtualDeviceFX, String> nameTableColumn;
    @FXML private TableColumn<VirtualDeviceFX, String> stateTableColumn;
    @FXML private TableColumn<VirtualDeviceFX, String> uniqueIDTableColumn;
    @FXML private StackPane discoveryStackPane;
    @FXML private VBox manualEntryBox;
    @FXML private TextField ipText;
    @FXML private TextField portText;
    @FXML private Button socketAssignButton;
    @FXML private Button selectedIPButton;

    @FXML private StackPane rightStackPane;
    @FXML private Button pullButton;
    @FXML private Button closeButton;
    /**
     * Endpoint text shown on selectedIPButton. The value - means nothing has been chosen, and it
     * blocks a pull.
     */
    private SimpleStringProperty selectedUrl;

    public Stage getStage() {
        return stage;
    }

    public SmaartURLDevicePanel(Map<String, Object> properties) {
        super();

        this.properties = properties;

        virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        selectedUrl = new SimpleStringProperty("-");

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/newSmaartDeviceAssignment.fxml"));
        // This panel is both root and controller, so loading injects the @FXML fields and calls
        // initialize() before the stage below is built.
        fxmlLoader.setRoot(this);
        bundle = SmaartBundle.getAllBundlesAbove();
        fxmlLoader.setResources(bundle);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        stage = new AlvetroStage();
        stage.setMinWidth(WIDTH);
        stage.setMinHeight(HEIGHT);
        Scene scene = new Scene(this);
        // The dialog is modal to the owner window. Its title follows later changes to the device's
        // identifier and name through the binding.
        stage.initModality(Modality.WINDOW_MODAL);
        Stage owner = (Stage) properties.get("Owner");
        stage.initOwner(owner);
        stage.titleProperty().bind(Bindings.concat("ID: ", virtualDeviceFX.projectIdentifierObservable(), " - ", virtualDeviceFX.nameObservable()));
        stage.setScene(scene);

        scene.getStylesheets().add(stage.getCurrentStylesheet());

    }

    @FXML
    private void initialize() {
        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_SUBSEQUENT_COLUMNS);

        // Building the discovery table also clears the server list and starts discovery, which
        // runs until close().
        smaartDiscoveryTabView = new SmaartDiscoveryTabView();
        discoveryStackPane.getChildren().add(smaartDiscoveryTabView);

        smaartDiscoveryTabView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            // A null selection is ignored, so clearing the discovery selection after a manual
            // entry keeps the manually set URL.
            if (newValue == null) {
                return;
            }

            URI uri = newValue.getUri();
            String url = uri.toString();
            selectedUrl.setValue(url);
        });

        selectedIPButton.textProperty().bind(selectedUrl);

        socketAssignButton.setOnAction(event -> assign());
        pullButton.setOnAction(event -> {
            if (selectedUrl.get().equals("-")) {
                GUICommandInvoker.showAlert("WARNING!", "No endpoint selected", "Select or manually set a valid endpoint to connect to.", () -> {}, Alert.AlertType.INFORMATION);
                return;
            }
            pull();
        });
        closeButton.setOnAction(event -> close());

        idTableColumn.setCellValueFactory(new IdentifierCellValueFactory());
        nameTableColumn.setCellValueFactory(new NameCellValueFactory());
        stateTableColumn.setCellValueFactory(new StateCellValueFactory());
        uniqueIDTableColumn.setCellValueFactory(new URLCellValueFactory());

        List<VirtualDeviceFX> tmp = new ArrayList<>();
        for (DeviceFX deviceFX : DomainFactory.getFoundOnNetwork().getDevices()) {
            VirtualDeviceFX app = deviceFX.getVirtualDeviceFX();
            // Only devices of the same type as the one being assigned are listed.
            if (!Objects.equals(app.getDeviceType(), virtualDeviceFX.getDeviceType())) continue;
            tmp.add(app);
        }
        tableView.getItems().clear();
        tableView.setItems(FXCollections.observableArrayList(tmp));

        tableView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }

            // Reads the url status property of the chosen device, the same property that pull()
            // writes on the device being assigned.
            PropertyFX statusProperty = newValue.getStatusProperty("url");
            String url = (String) statusProperty.getValue();
            selectedUrl.setValue(url);
        });
    }

    @FXML
    private void assign() {
        // Invalid input is reported with an alert and leaves selectedUrl unchanged.
        String text = ipText.getText();
        int port;
        try {
            port = Integer.parseInt(portText.getText());
        } catch (NumberFormatException e) {
            // an empty or non-numeric port is reported as an invalid port
            port = -1;
        }
        // Both fields are cleared before validation, so rejected input must be typed again.
        ipText.clear();
        portText.clear();

        // isInetAddress accepts only numeric IP literals, not host names. Only ports 1 to 65535
        // pass, so "0", "65536" or an empty field (parsed as -1) give the port alert.
        if (InetAddresses.isInetAddress(text)) {
            if (port > 0 && port < 65536) {
                selectedUrl.setValue("ws://" + text + ":" + port);
                smaartDiscoveryTabView.getSelectionModel().select(null);
            } else {
                GUICommandInvoker.showAlert("WARNING!", "Wrong port number", "Insert a port number between 0 and 65536.", () -> {}, Alert.AlertType.INFORMATION);
            }
        } else {
            GUICommandInvoker.showAlert("WARNING!", "Wrong IP address", "Check IP address format!", () -> {}, Alert.AlertType.INFORMATION);
        }
    }

    /**
     * Closes the dialog first, which also stops discovery, then hands the chosen URL to the
     * device. The pull runs on a new thread named smaart-dev-panel-pull-push-device, off the FX
     * thread, and its failures are only logged.
     */
    private void pull() {
        properties.put("addedToProject", Boolean.TRUE);
        close();
        String url = selectedUrl.get();

        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("url");
        statusProperty.setValue(url);
        ControllerUtils.heartbeat(virtualDeviceFX.getVirtualDeviceIdentifier());

        Runnable runnable = () -> {
            try {
                PullPushService.pull(virtualDeviceFX);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "smaart-dev-panel-pull-push-device");
    }

    @FXML
    private void close() {
        if(stage.isShowing()) {
            stage.hide();
        } else {
            ThreadHelper.moveToFXThread(() -> Toolkit.getToolkit().exitNestedEventLoop(this, null));
        }
        smaartDiscoveryTabView.stopDiscovery();
    }
}
