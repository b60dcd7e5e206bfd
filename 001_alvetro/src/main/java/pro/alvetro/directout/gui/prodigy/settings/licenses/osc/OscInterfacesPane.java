/*
 * A JavaFX pane that edits a device's OSC client list, kept as "ip:port" strings in two tables:
 * registered clients and live clients. The constructor loads the FXML with this object as both
 * root and controller, so the injected fields and the initialize() bindings exist once load
 * returns. Requests go out as controller messages tagged with the device identifier, and replies
 * come back through topicListener, which refills a table on the FX thread. The live list is
 * re-requested every 5 seconds until the window is hidden; onClosing then removes the listener and
 * stops the poller.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.util.Callback;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.TopicListener;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class OscInterfacesPane extends StackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Built in initControllerListener, which must run before addControllerListener registers it;
     * onClosing unregisters this same instance.
     */
    private TopicListener<NetworkMessage> topicListener;

    // form
    @FXML private TextField ipField;
    @FXML private TextField portField;
    @FXML private Button addLiveClient;
    @FXML private Button clearClientFields;

    // actions and registered clients table
    @FXML private Button removeClient;
    @FXML private Button importClients;
    @FXML private Button exportClients;
    @FXML private Button removeLiveClient;
    @FXML private Button persistLiveClients;
    @FXML private Button saveBtn;
    @FXML private Button close;
    @FXML private TableView<String> registeredInterfaces;
    @FXML private TableColumn<String, String> ipCol;
    @FXML private TableColumn<String, String> portCol;

    // live clients table
    @FXML private TableView<String> liveInterfaces;
    @FXML private TableColumn<String, String> liveIpCol;
    @FXML private TableColumn<String, String> livePortCol;

    @FXML private VBox liveBox;

    /**
     * Created by startLiveClientsPolling in initialize and stopped in onClosing; the service is
     * set to null there so a second hide does nothing.
     */
    private ScheduledFuture<?> liveClientsPollingFuture;
    private ScheduledExecutorService scheduledService;

    public OscInterfacesPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // FXMLLoader.load injects the @FXML fields and calls initialize(), so polling and the
        // topic listener start here. A load failure is only logged.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/OscInterfacesPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // The window is not known at construction, so the hide hook is attached once a scene and
        // then a window exist. Hiding the window, including through close(), then runs onClosing.
        sceneProperty().addListener((InvalidationListener) observable -> {
            if (getScene() == null) {
                return;
            }

            getScene().windowProperty().addListener((InvalidationListener) windowObservable -> {
                if (getScene().getWindow() == null) {
                    return;
                }

                getScene().getWindow().setOnHidden(event -> onClosing());
            });
        });
    }

    /**
     * The listener is removed first so late replies no longer touch the tables. cancel(true) may
     * interrupt a poll that is running, and the executor is then shut down and awaited.
     */
    private void onClosing() {
        removeControllerListener();

        if (liveClientsPollingFuture != null) {
            liveClientsPollingFuture.cancel(true);
        }

        if (scheduledService != null) {
            Executor.shutdownAndAwaitTermination(scheduledService);
            scheduledService = null;
        }
    }

    @FXML
    private void initialize() {
        // Add is enabled only when both fields hold text; Clear is enabled when either one does.
        addLiveClient.disableProperty().bind(ipField.textProperty().isEmpty().or(portField.textProperty().isEmpty()));
        clearClientFields.disableProperty().bind(ipField.textProperty().isEmpty().and(portField.textProperty().isEmpty()));
        removeClient.disableProperty().bind(registeredInterfaces.getSelectionModel().selectedItemProperty().isNull());
        removeLiveClient.disableProperty().bind(liveInterfaces.getSelectionModel().selectedItemProperty().isNull());

        liveInterfaces.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        registeredInterfaces.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        addLiveClient.setOnAction(event -> {
            String ipAsText = ipField.getText().replaceAll(" ", "");
            if (!InetAddressUtils.isIPv4Address(ipAsText)) {
                return;
            }

            String portAsText = portField.getText().replaceAll(" ", "");
            try {
                Integer.parseInt(portAsText);
            } catch (NumberFormatException e) {
                return;
            }

            String toAdd = ipAsText + ":" + portAsText;
            sendMessageToCoredWithPayload(toAdd, "a_osc_live_client");
            sendMessageToCored("r_osc_live_clients");
            sendMessageToCored("align_osc_clients");

            // Firing Clear works because both fields still hold text, so the button is enabled.
            clearClientFields.fire();
        });

        clearClientFields.setOnAction(event -> {
            ipField.clear();
            portField.clear();
        });

        // Removal is local only; the device gets the new list when it is saved.
        removeClient.setOnAction(event -> {
            ObservableList<String> selectedItems = registeredInterfaces.getSelectionModel().getSelectedItems();

            if (selectedItems == null || selectedItems.isEmpty()) {
                return;
            }

            registeredInterfaces.getItems().removeAll(selectedItems);
        });

        // Lines from the file are appended to the registered table, not swapped in, and are not
        // validated. String.split drops trailing empty strings, so a file ending in "\n" adds no
        // blank row.
        importClients.setOnAction(event -> {
            FileChooser chooser = createBasicChooser();
            chooser.setTitle("Open OSC Clients");
            File file = chooser.showOpenDialog(getScene().getWindow());

            if (file == null) {
                return;
            }

            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                String clients = new String(fileInputStream.readAllBytes(), StandardCharsets.UTF_8);
                String[] split = clients.split("\n");

                registeredInterfaces.getItems().addAll(split);
                fileInputStream.close();
            } catch (IOException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });

        // The file holds one entry per line, the same format that import splits on.
        exportClients.setOnAction(event -> {
            FileChooser chooser = createBasicChooser();
            chooser.setInitialFileName("clients");
            chooser.setTitle("Save OSC Clients As");
            File file = chooser.showSaveDialog(getScene().getWindow());

            if (file == null) {
                return;
            }

            ObservableList<String> items = registeredInterfaces.getItems();
            String toSave = getFormattedClients(items);

            try {
                PrintWriter printWriter = new PrintWriter(file);
                printWriter.print(toSave);
                printWriter.close();
            } catch (FileNotFoundException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });

        // One delete command goes out per selected entry, then a single refresh request. The table
        // changes only when the reply arrives.
        removeLiveClient.setOnAction(event -> {
            ObservableList<String> selectedItems = liveInterfaces.getSelectionModel().getSelectedItems();

            if (selectedItems == null || selectedItems.isEmpty()) {
                return;
            }

            for (String toRemove : selectedItems) {
                sendMessageToCoredWithPayload(toRemove, "d_osc_live_client");
            }

            sendMessageToCored("r_osc_live_clients");
        });

        // The live list replaces the registered list and is then saved, which also closes the
        // window.
        persistLiveClients.setOnAction(event -> {
            registeredInterfaces.getItems().setAll(liveInterfaces.getItems());
            save(registeredInterfaces.getItems());
        });

        saveBtn.setOnAction(event -> {
            save(registeredInterfaces.getItems());
        });

        Callback<TableColumn.CellDataFeatures<String, String>, ObservableValue<String>> ipColFactory = param -> {
            String value = param.getValue();
            String[] split = value.split(":");

            return new SimpleStringProperty(split[0]);
        };

        Callback<TableColumn.CellDataFeatures<String, String>, ObservableValue<String>> portColFactory = param -> {
            String value = param.getValue();
            String[] split = value.split(":");

            return new SimpleStringProperty(split[1]);
        };

        ipCol.setCellValueFactory(ipColFactory);
        liveIpCol.setCellValueFactory(ipColFactory);

        portCol.setCellValueFactory(portColFactory);
        livePortCol.setCellValueFactory(portColFactory);



        // Reads "_running" from the first "license_osc" entry of the device. The live section is
        // disabled while that value equals false.
        ValueFX runningValue = virtualDeviceFX.getValuesMap().get("license_osc").get(0).get("_running");
        liveBox.disableProperty().bind(Bindings.equal(runningValue.valueProperty(), false));

        // The listener is registered before the first requests go out, so their replies can be
        // received.
        initControllerListener();
        addControllerListener();

        sendMessageToCored("r_osc_clients");
        startLiveClientsPolling();
    }

    /**
     * Both import and export start in the user's home directory and filter on *.pclients files.
     */
    private FileChooser createBasicChooser() {
        FileChooser chooser = new FileChooser();

        chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        FileChooser.ExtensionFilter ext = new FileChooser.ExtensionFilter("Prodigy OSC Clients", "*.pclients");
        chooser.getExtensionFilters().add(ext);

        return chooser;
    }

    private void startLiveClientsPolling() {
        scheduledService = Executor.newSingleThreadScheduledExecutor();
        // An initial delay of 0 sends the first request at once, then every 5 seconds. This runs
        // on the scheduler thread, not the FX thread.
        liveClientsPollingFuture = scheduledService.scheduleAtFixedRate(() -> {
            sendMessageToCored("r_osc_live_clients");
        }, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Same message as sendMessageToCored, plus NETWORK_CONTENT carrying the payload, for example
     * one "ip:port" entry or the whole newline-joined list.
     */
    private void sendMessageToCoredWithPayload(String payload, String networkCommand) {
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, networkCommand);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CONTENT, payload);

        AlveTroMessageManager.getInstance().send(alveTroMessage);
    }

    private void sendMessageToCored(String command) {
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, command);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());

        AlveTroMessageManager.getInstance().send(alveTroMessage);
    }

    /**
     * The choice is matched by button text. Only "Restart Now" restarts; "Restart Later" or
     * dismissing the dialog leaves the service running.
     */
    private void showRestartDevicePopup() {
        Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(),
                "Service Restart",
                "OSC clients configuration has been saved",
                "New OSC clients require a service restart",
                Alert.AlertType.INFORMATION,
                new ButtonType[]{
                        new ButtonType("Restart Now"),
                        new ButtonType("Restart Later")
                }
        );

        Optional<ButtonType> buttonType = alert.showAndWait();

        if (buttonType.isPresent() && buttonType.get().getText().equals("Restart Now")) {
            restartOscService();
        }
    }

    /**
     * Setting "active" to false and then true on the first "license_osc" entry is what restarts
     * the service.
     */
    private void restartOscService() {
        // restart service

        ValueFX valueFX = virtualDeviceFX.getValuesMap().get("license_osc").get(0).get("active");
        valueFX.setValue(false);
        valueFX.setValue(true);
    }

    /**
     * A reply is used only if it is a GUI_MESSAGE for this device's identifier. Its command picks
     * the table: r_osc_clients fills the registered table and r_osc_live_clients fills the live
     * table. Other commands are ignored.
     */
    private void initControllerListener() {
        this.topicListener = newVal -> {
            if (newVal.getType() != NetworkMessage.Type.GUI_MESSAGE) {
                return;
            }

            Long networkVirtualDeviceId = newVal.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            if (!Objects.equals(networkVirtualDeviceId, virtualDeviceFX.getIdentifier())) {
                return;
            }

            String cmd = newVal.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if (Objects.equals(cmd, "r_osc_clients")) {
                String content = newVal.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                setTableContent(content, registeredInterfaces);
            } else if (Objects.equals(cmd, "r_osc_live_clients")) {
                String content = newVal.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                setTableContent(content, liveInterfaces);
            }
        };
    }

    /**
     * Delivery may come off the FX thread, so the items are replaced inside moveToFXThread. Blank
     * lines are dropped; for example "a:1\n\nb:2\n" becomes [a:1, b:2], replacing the whole table.
     */
    private void setTableContent(String content, TableView<String> table) {
        if (content == null) {
            LogManager.getLogger().error("Table content is null");
            return;
        }

        String[] split = content.split("\n");

        ThreadHelper.moveToFXThread(() -> {
            List<String> values = new ArrayList<>();

            for (String s : split) {
                if (!s.isBlank()) {
                    values.add(s);
                }
            }

            table.getItems().setAll(values);
        });
    }

    private void addControllerListener() {
        StegoCastRepository.getInstance().getMessageTopic().addListener(topicListener);
    }

    private void removeControllerListener() {
        StegoCastRepository.getInstance().getMessageTopic().removeListener(topicListener);
    }

    /**
     * The list is sent with w_osc_clients. showAndWait blocks until the restart popup is answered,
     * and only then does close() hide the window.
     */
    private void save(List<String> toSave) {
        String clients = getFormattedClients(toSave);
        sendMessageToCoredWithPayload(clients, "w_osc_clients");
        showRestartDevicePopup();

        close();
    }

    /**
     * Each entry gets a trailing newline, so [a:1, b:2] becomes "a:1\nb:2\n" and an empty list
     * becomes "".
     */
    private String getFormattedClients(List<String> clients) {
        StringBuilder builder = new StringBuilder();

        for (String client : clients) {
            builder.append(client).append("\n");
        }

        return builder.toString();
    }

    @FXML
    private void close() {
        getScene().getWindow().hide();
    }
}
