/*
 * A JavaFX pane for editing one virtual device's OSC clients. It has a registered table holding
 * the saved configuration and a live table mirroring what the core reports. Every action sends a
 * controller NetworkMessage tagged with the device identifier. Replies come back through a topic
 * listener that keeps only GUI messages for this device and refills the matching table. Each
 * client is one "ip:port" string, split into two columns for display. From initialize until the
 * window is hidden, a scheduler asks for live clients every five seconds.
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

    /**
     * Its identifier tags every outgoing message and filters incoming replies, and its values map
     * supplies the license_osc running and active values.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Created once in initialize and reused, so removeListener in onClosing gets the same instance
     * that was added to the shared message topic.
     */
    private TopicListener<NetworkMessage> topicListener;

    @FXML
    private TextField ipField;
    @FXML
    private TextField portField;

    @FXML
    private Button addLiveClient;
    @FXML
    private Button clearClientFields;
    @FXML
    private Button removeClient;
    @FXML
    private Button importClients;
    @FXML
    private Button exportClients;
    @FXML
    private Button removeLiveClient;
    @FXML
    private Button persistLiveClients;
    @FXML
    private Button saveBtn;
    @FXML
    private Button close;

    /**
     * Items are "ip:port" strings forming the saved configuration; local edits here reach the core
     * only through save.
     */
    @FXML
    private TableView<String> registeredInterfaces;
    @FXML
    private TableColumn<String, String> ipCol;
    @FXML
    private TableColumn<String, String> portCol;

    /**
     * Filled only from core replies to r_osc_live_clients; changes are made by sending commands,
     * never by editing the items directly.
     */
    @FXML
    private TableView<String> liveInterfaces;
    @FXML
    private TableColumn<String, String> liveIpCol;
    @FXML
    private TableColumn<String, String> livePortCol;

    @FXML
    private VBox liveBox;

    /**
     * Created by startLiveClientsPolling and cancelled in onClosing.
     */
    private ScheduledFuture<?> liveClientsPollingFuture;

    /**
     * Set in startLiveClientsPolling and reset to null after shutdown, so onClosing only shuts it
     * down once.
     */
    private ScheduledExecutorService scheduledService;


    public OscInterfacesPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The pane is both root and controller, so load() calls initialize() before the
        // constructor returns; a load failure is only logged, leaving the pane without its FXML
        // content.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/OscInterfacesPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // The scene and then the window are not yet set during construction, so the hidden handler
        // is attached once both exist; setOnHidden replaces any earlier handler on that window.
        sceneProperty().addListener(observable -> {
            if (getScene() == null) {
                return;
            }
            getScene().windowProperty().addListener(observable1 -> {
                if (getScene().getWindow() == null) {
                    return;
                }
                getScene().getWindow().setOnHidden(event -> onClosing());
            });
        });
    }

    /**
     * The listener is removed first so replies arriving after close no longer touch the tables;
     * cancel(true) interrupts a poll in progress before the executor is shut down.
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
        // Add needs both fields filled, while clear is enabled as soon as either field has text.
        addLiveClient.disableProperty().bind(
                this.ipField.textProperty().isEmpty().or(
                        this.portField.textProperty().isEmpty()
                )
        );
        clearClientFields.disableProperty().bind(
                this.ipField.textProperty().isEmpty().and(
                        this.portField.textProperty().isEmpty()
                )
        );
        removeClient.disableProperty().bind(registeredInterfaces.getSelectionModel().selectedItemProperty().isNull());
        removeLiveClient.disableProperty().bind(liveInterfaces.getSelectionModel().selectedItemProperty().isNull());
        // Multiple selection lets both remove handlers act on several rows at once.
        liveInterfaces.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        registeredInterfaces.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // add client button
        addLiveClient.setOnAction(event -> {
            // Spaces are stripped and only IPv4 addresses pass; invalid input returns silently and
            // leaves the fields as typed.
            String ipAsText = ipField.getText().replaceAll(" ", "");
            //check if ip is valid
            if (!InetAddressUtils.isIPv4Address(ipAsText)) {
                return;
            }

            // The port check is only that Integer.parseInt accepts the text.
            String portAsText = portField.getText().replaceAll(" ", "");
            // check if port is valid
            try {
                Integer.parseInt(portAsText);
            } catch (NumberFormatException e) {
                return;
            }

            // send to core
            String toAdd = ipAsText + ":" + portAsText;
            sendMessageToCoredWithPayload(toAdd, "a_osc_live_client");
            // fetch live clients
            sendMessageToCored("r_osc_live_clients");
            // align registered clients with live clients
            sendMessageToCored("align_osc_clients");
            // clear fields
            clearClientFields.fire();
        });

        // clear client fields
        clearClientFields.setOnAction(event -> {
            // Also fired by the add handler after a successful add, while the fields are still
            // non-empty and the button is therefore enabled.
            ipField.clear();
            portField.clear();
        });

        // remove client
        removeClient.setOnAction(event -> {
            ObservableList<String> selectedItems = registeredInterfaces.getSelectionModel().getSelectedItems();
            if (selectedItems == null || selectedItems.isEmpty()) {
                return;
            }
            // Removal is local only; the core learns of it when the list is saved.
            registeredInterfaces.getItems().removeAll(selectedItems);
        });

        // import clients
        importClients.setOnAction(event -> {
            FileChooser chooser = createBasicChooser();
            chooser.setTitle("Open OSC Clients");
            File file = chooser.showOpenDialog(getScene().getWindow());
            if (file == null) {
                return;
            }
            try {
                // Lines are appended to the current items rather than replacing them. A trailing
                // newline, as written by export, adds no empty entry, because String.split drops
                // trailing empty strings.
                FileInputStream fileInputStream = new FileInputStream(file);
                String clients = new String(fileInputStream.readAllBytes(), StandardCharsets.UTF_8);
                String[] split = clients.split("\n");
                registeredInterfaces.getItems().addAll(split);
                fileInputStream.close();
            } catch (IOException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });

        // export clients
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

        // remove live client button
        removeLiveClient.setOnAction(event -> {
            ObservableList<String> selectedItems = liveInterfaces.getSelectionModel().getSelectedItems();
            if (selectedItems == null || selectedItems.isEmpty()) {
                return;
            }
            // One d_osc_live_client message goes out per selected entry, then a single refresh
            // request follows the whole batch.
            for (String toRemove : selectedItems) {
                sendMessageToCoredWithPayload(toRemove, "d_osc_live_client");
            }
            sendMessageToCored("r_osc_live_clients");
        });

        // set live clients as registered clients
        persistLiveClients.setOnAction(event -> {
            // Copies the live list over the registered one, then saves, which also shows the
            // restart popup and closes the window.
            registeredInterfaces.getItems().setAll(liveInterfaces.getItems());
            save(registeredInterfaces.getItems());
        });

        // save
        saveBtn.setOnAction(event -> save(registeredInterfaces.getItems()));

        Callback<TableColumn.CellDataFeatures<String, String>, ObservableValue<String>> ipColFactory = new
                Callback<>() {
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<String, String> param) {
                        String value = param.getValue();
                        String[] split = value.split(":");
                        return new SimpleStringProperty(split[0]);
                    }
                };

        Callback<TableColumn.CellDataFeatures<String, String>, ObservableValue<String>> portColFactory = new
                Callback<>() {
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<String, String> param) {
                        String value = param.getValue();
                        String[] split = value.split(":");
                        return new SimpleStringProperty(split[1]);
                    }
                };

        ipCol.setCellValueFactory(ipColFactory);
        liveIpCol.setCellValueFactory(ipColFactory);
        portCol.setCellValueFactory(portColFactory);
        livePortCol.setCellValueFactory(portColFactory);

        // Uses the first license_osc entry's _running value; the live section is disabled whenever
        // that value equals false.
        ValueFX runningValue = virtualDeviceFX.getValuesMap().get("license_osc").get(0).get("_running");
        liveBox.disableProperty().bind(Bindings.equal(runningValue.valueProperty(), false));

        // The listener is registered before the first requests so their replies are not missed.
        // r_osc_clients fills the registered table, and polling starts with zero delay, so the
        // first live request goes out at once.
        initControllerListener();
        addControllerListener();

        sendMessageToCored("r_osc_clients");
        startLiveClientsPolling();
    }

    private FileChooser createBasicChooser() {
        FileChooser chooser = new FileChooser();
        // Both the import and export dialogs start in the user's home directory and offer the
        // .pclients filter.
        chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        FileChooser.ExtensionFilter ext = new FileChooser.ExtensionFilter("Prodigy OSC Clients",
                "*.pclients");
        chooser.getExtensionFilters().add(ext);
        return chooser;
    }

    private void startLiveClientsPolling() {
        scheduledService = Executor.newSingleThreadScheduledExecutor();
        // Runs on the executor thread, not the FX thread; the replies are applied through
        // setTableContent, which hops to the FX thread.
        liveClientsPollingFuture = scheduledService.scheduleAtFixedRate(() -> {
            sendMessageToCored("r_osc_live_clients");
        }, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Same message as sendMessageToCored, plus NETWORK_CONTENT carrying the payload string.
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
     * The choice is matched by button text, so only "Restart Now" triggers a restart; "Restart
     * Later" or dismissing the dialog does nothing.
     */
    private void showRestartDevicePopup() {
        Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(), "Service Restart",
                "OSC clients configuration has been saved",
                "New OSC clients require a service restart",
                Alert.AlertType.INFORMATION, new ButtonType("Restart Now"), new ButtonType("Restart Later"));
        Optional<ButtonType> buttonType = alert.showAndWait();
        if (buttonType.isPresent() && buttonType.get().getText().equals("Restart Now")) {
            restartOscService();
        }
    }

    private void restartOscService() {
        // The restart is done by setting the active value to false and then back to true, in that
        // order.
        ValueFX valueFX = virtualDeviceFX.getValuesMap().get("license_osc").get(0).get("active");
        valueFX.setValue(false);
        valueFX.setValue(true);
    }

    private void initControllerListener() {
        this.topicListener = newVal -> {
            if (newVal.getType() != NetworkMessage.Type.GUI_MESSAGE) return;
            // Invoked by the message topic; drops non-GUI messages, messages for other devices and
            // commands other than the two client reads.
            Long networkVirtualDeviceId = (Long) newVal.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            if (!Objects.equals(networkVirtualDeviceId, virtualDeviceFX.getIdentifier())) return;
            String cmd = (String) newVal.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if (Objects.equals(cmd, "r_osc_clients")) {
                String content = (String) newVal.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                setTableContent(content, registeredInterfaces);
            } else if (Objects.equals(cmd, "r_osc_live_clients")) {
                String content = (String) newVal.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                setTableContent(content, liveInterfaces);
            }
        };
    }

    /**
     * A null content is logged and ignored. Otherwise the table is replaced on the FX thread with
     * the non-blank lines, so "" or "a:1\n\n" yields zero or one entry.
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
                // skip blank entries, e.g. when an empty string was sent
                if (s.isBlank()) {
                    continue;
                }
                values.add(s);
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
     * Order matters: the list is sent with w_osc_clients, the modal popup blocks until answered,
     * and then hiding the window triggers onClosing.
     */
    private void save(List<String> toSave) {
        String clients = getFormattedClients(toSave);
        sendMessageToCoredWithPayload(clients, "w_osc_clients");
        showRestartDevicePopup();
        close();
    }

    /**
     * Appends "\n" after every client, so an empty list gives "" and one client "x:1" gives
     * "x:1\n".
     */
    private String getFormattedClients(List<String> clients) {
        StringBuilder builder = new StringBuilder();
        for (String client : clients) {
            builder.append(client).append("\n");
        }
        return builder.toString();
    }

    /**
     * Called from the FXML and from save; hiding the window fires the onHidden cleanup set up in
     * the constructor.
     */
    @FXML
    private void close() {
        getScene().getWindow().hide();
    }

}
