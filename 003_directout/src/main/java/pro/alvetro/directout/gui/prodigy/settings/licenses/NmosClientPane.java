/*
 * Shows the NMOS server state, server address and connected clients for one virtual device, in a
 * pane loaded from FXML with this object as both root and controller. When FXML loading runs
 * initialize, the pane builds the LEDs, embeds an NmosConfigurationPane in client mode and sends
 * an "r_nmos_status" request. It also registers a topic listener that keeps only GUI replies for
 * this device and command, then passes their text to setNMOSStatus on the FX thread. That listener
 * is removed from the message topic when the hosting window is hidden or close is called.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.NMOSClient;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.data.message.NetworkMessage.Type;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.TopicListener;
import pro.alvetro.domain.utils.ThreadHelper;

public class NmosClientPane extends StackPane {
    private VirtualDeviceFX virtualDeviceFX;
    private TopicListener<NetworkMessage> nmosListener;

    @FXML
    private HBox statusBox;
    @FXML
    private StackPane statusLedPane;
    @FXML
    private GridPane statusGrid;
    @FXML
    private StackPane configurationPane;
    @FXML
    private TableView<NMOSClient> clientTable;
    @FXML
    private TableColumn<NMOSClient, String> cardCol;

    protected NmosServerOnOffLed serverOnOffLed;
    protected NmosServerIpLed nmosServerIpLed;
    protected NmosServerPortLed nmosServerPortLed;

    public NmosClientPane(VirtualDeviceFX virtualDeviceFX) {
        // Assigned before load because FXMLLoader.load calls initialize, which reads this field.
        this.virtualDeviceFX = virtualDeviceFX;
        var fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/NmosClientPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged, and construction goes on.
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // The pane can be built before it is in a scene or window, so this waits for a scene, then
        // for its window, before attaching the hide handler; setOnHidden replaces any handler the
        // window already had.
        sceneProperty().addListener((InvalidationListener) observable -> {
            if (getScene() == null)
                return;
            getScene().windowProperty().addListener((InvalidationListener) observable1 -> {
                if (getScene().getWindow() == null)
                    return;
                getScene().getWindow().setOnHidden(event -> onClosing());
            });
        });
    }

    private void onClosing() {
        StegoCastRepository.getInstance().getMessageTopic().removeListener(this.nmosListener);
    }

    @FXML
    private void close() {
        // Detaches the topic listener before hiding; the window's onHidden handler then calls
        // onClosing a second time.
        onClosing();
        getScene().getWindow().hide();
    }

    @FXML
    private void initialize() {
        this.serverOnOffLed = new NmosServerOnOffLed(this.virtualDeviceFX);
        this.statusLedPane.getChildren().add(this.serverOnOffLed);

        this.nmosServerIpLed = new NmosServerIpLed(this.virtualDeviceFX);
        this.nmosServerPortLed = new NmosServerPortLed(this.virtualDeviceFX);

        GridPaneUtilities.replaceNode(this.statusGrid, this.nmosServerIpLed, 1, 0);
        GridPaneUtilities.replaceNode(this.statusGrid, this.nmosServerPortLed, 1, 1);

        // The flag true puts the configuration pane in client mode: CANCEL clears its fields and
        // saving keeps this window open.
        this.configurationPane.getChildren().add(new NmosConfigurationPane(this.virtualDeviceFX, true));

        // Each row shows the client's IP address as a fresh read-only string property.
        this.cardCol.setCellValueFactory(param -> {
            NMOSClient value = param.getValue();
            return new SimpleStringProperty(value.getIpAddress());
        });

        // Asks the device for its NMOS status; the answer comes back through the topic listener
        // registered below, not as a return value.
        ControllerMessage
                .createFor(this.virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "r_nmos_status")
                .send();

        // Several GUI panes share the topic, so each filter (type, device id, command, non-blank
        // content) drops messages meant for others.
        this.nmosListener = message -> {
            Type type = message.getType();
            if (type != Type.GUI_MESSAGE)
                return;
            Long vId = (Long) message.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            if (!Objects.equals(this.virtualDeviceFX.getIdentifier(), vId))
                return;
            String command = (String) message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if (!Objects.equals(command, "r_nmos_status"))
                return;
            String payload = (String) message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
            if (payload.isBlank())
                return;
            // Topic callbacks may arrive off the FX thread, so the LED and label updates are
            // posted with runLater.
            Platform.runLater(() -> setNMOSStatus(payload, this.clientTable));
        };

        StegoCastRepository.getInstance().getMessageTopic().addListener(this.nmosListener);
    }

    // Lines: server state, server "ip:port", then one line per client
    protected void setNMOSStatus(String text, TableView<NMOSClient> table) {
        // A null text changes nothing on screen.
        if (text == null) {
            LogManager.getLogger().info("NMOS Client Table content is null");
            return;
        }

        String[] split = text.split("\n");

        try {
            // parseBoolean returns false for anything but "true" in any case, so the catch is
            // reached only when the split array is empty, as for text made only of newlines.
            boolean serverState = Boolean.parseBoolean(split[0]);
            if (serverState)
                this.serverOnOffLed.setGreen();
            else
                this.serverOnOffLed.setGray();
        } catch (Exception numberExc) {
            LogManager.getLogger().warn("NMOS Server state not found");
        }

        if (split.length >= 2) {
            String server = split[1];
            if (!server.isBlank()) {
                if (!server.contains(":")) {
                    LogManager.getLogger().warn("Invalid NMOS Client format");
                } else {
                    String[] serverSplitted = server.split(":");
                    int port = Integer.parseInt(serverSplitted[1]);
                    if (port < 0 || port > 65535) {
                        LogManager.getLogger().warn("Invalid NMOS Client port " + serverSplitted[1]);
                    } else {
                        this.nmosServerIpLed.setText(serverSplitted[0]);
                        this.nmosServerPortLed.setText(serverSplitted[1]);
                    }
                }
            }
        }

        // With fewer than three lines there are no client lines, and the table keeps whatever rows
        // it already had.
        if (split.length < 3) {
            LogManager.getLogger().info("NMOS CLient Table content is null");
            return;
        }

        // Lines from index 2 onward are client entries.
        String[] clients = Arrays.copyOfRange(split, 2, split.length);
        // Blank client lines are skipped, and setAll replaces the earlier rows instead of
        // appending.
        ThreadHelper.moveToFXThread(() -> {
            List<NMOSClient> values = new ArrayList<>();
            for (String s : clients) {
                if (!s.isBlank())
                    values.add(new NMOSClient(s));
            }
            table.getItems().setAll(values);
        });
    }
}
