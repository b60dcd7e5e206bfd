/*
 * Dialog pane for reading and writing the device's SNMP target address, port and version. On FXML
 * initialization it sends an r_snmp_config request and listens on the StegoCast message topic for
 * this device's reply. It parses the reply from JSON into the fields. Bindings validate the
 * fields, mark invalid ones red, disable Save and overlay the pane on older core versions. save
 * checks the input again, sends the JSON as w_snmp_config and closes the window.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.TopicListener;

public class SNMPConfigurationPane extends StackPane {
    private final VirtualDeviceFX virtualDeviceFX;

    private SNMPVersionCmb snmpVersionCmb;

    private BooleanProperty validConfig;

    /**
     * Shared by parseSNMPConfigurationFromText and save. It is created once in the static block
     * below, where a failure is only logged.
     */
    private static ObjectMapper MAPPER_JSON;

    static {
        try {
            MAPPER_JSON = new ObjectMapper();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private TopicListener<NetworkMessage> readSNMPListener;

    @FXML
    private TextField ipField;

    @FXML
    private TextField portField;

    @FXML
    private GridPane snmpGrid;

    @FXML
    private Button saveBtn;

    @FXML
    private StackPane disablePane;

    public SNMPConfigurationPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The FXML is resolved from the classpath, and this pane is both its root and its
        // controller. Loading therefore injects the @FXML fields and calls initialize.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/SNMPPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    @FXML
    private void initialize() {
        snmpVersionCmb = new SNMPVersionCmb(virtualDeviceFX);
        // The version combo box is created in code and swapped into snmpGrid through
        // GridPaneUtilities.replaceNode at indices 1 and 2.
        GridPaneUtilities.replaceNode(snmpGrid, snmpVersionCmb, 1, 2);
        validConfig = new SimpleBooleanProperty(false);

        // Asks the device for its current SNMP settings; readSNMPListener below handles the reply.
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "r_snmp_config")
                .send();

        readSNMPListener = message -> {
            NetworkMessage.Type type = message.getType();
            // The early returns drop any message that is not a GUI message, targets another
            // virtual device, or answers a different command.
            if (type != NetworkMessage.Type.GUI_MESSAGE) {
                return;
            }

            Long vId = message.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            if (!Objects.equals(virtualDeviceFX.getIdentifier(), vId)) {
                return;
            }

            String command = message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if (!Objects.equals(command, "r_snmp_config")) {
                return;
            }

            String payload = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);

            if (payload.isBlank()) {
                return;
            }

            SNMPConfiguration configuration = parseSNMPConfigurationFromText(payload);

            // When parsing fails, parseSNMPConfigurationFromText logs the error and returns null,
            // and the reply is dropped here.
            if (Objects.isNull(configuration)) {
                return;
            }

            // Field updates are posted with Platform.runLater so they run on the JavaFX
            // application thread, whatever thread delivers the message.
            Platform.runLater(() -> {
                ipField.setText(configuration.getIpAddress());
                portField.setText(String.valueOf(configuration.getPort()));
                // Boxing to Integer makes overload resolution pick select(Object) rather than
                // select(int). For example, version 2 selects the item equal to 2, not the third
                // entry.
                snmpVersionCmb.getSelectionModel().select(Integer.valueOf(configuration.getVersion()));
            });
        };

        initBindings();

        StegoCastRepository.getInstance().getMessageTopic().addListener(readSNMPListener);
    }

    private void initBindings() {
        // True only for an IPv4 dotted address together with a port that parses to 1..65535. Port
        // 161 passes, while 0, 70000 or 16a fail. The binding recomputes whenever either field's
        // text changes.
        validConfig.bind(Bindings.createBooleanBinding(() -> {
                    String ipAddress = ipField.getText();
                    if (!InetAddressUtils.isIPv4Address(ipAddress)) {
                        return false;
                    }
                    String portAsText = portField.getText();
                    int port;

                    try {
                        port = Integer.parseInt(portAsText);
                    } catch (NumberFormatException e) {
                        return false;
                    }

                    return port > 0 && port <= 65535;
                },
                ipField.textProperty(),
                portField.textProperty()
        ));

        saveBtn.disableProperty().bind(validConfig.not());

        ipField.styleProperty().bind(Bindings.createStringBinding(() -> {
                    String style;

                    String ipAddress = ipField.getText();
                    if (!InetAddressUtils.isIPv4Address(ipAddress)) {
                        style = "-fx-border-color: red";
                    } else {
                        style = "-fx-border-color: none";
                    }

                    return style;
                },
                ipField.textProperty()
        ));

        // Applies the same port rule as validConfig: non-numeric text, or a value outside
        // 1..65535, gets a red border.
        portField.styleProperty().bind(Bindings.createStringBinding(() -> {
                    String style;

                    int port;
                    String portAsText = portField.getText();

                    try {
                        port = Integer.parseInt(portAsText);
                    } catch (NumberFormatException e) {
                        style = "-fx-border-color: red";
                        return style;
                    }

                    if (port > 0 && port <= 65535) {
                        style = "-fx-border-color: none";
                    } else {
                        style = "-fx-border-color: red";
                    }

                    return style;
                },
                portField.textProperty()
        ));

        // The overlay receives mouse events, but it picks by shape rather than by bounds. Only its
        // visible content blocks clicks; empty areas let clicks through to the form beneath.
        disablePane.setMouseTransparent(false);
        disablePane.setPickOnBounds(false);
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        // The overlay covers the pane for core versions up to v2.5.x
        disablePane.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                    String coredVersion = coredVersionProperty.getValue(String.class);

                    // For example, v2.5.3 and v1.12.0 show the overlay, while v2.6.0, v3.0.1 and
                    // v2.10.0 hide it.
                    return coredVersion.matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)");
                },
                coredVersionProperty.valueProperty()
        ));
    }


    /**
     * Returns the parsed settings, or null after logging when Jackson cannot read the text.
     */
    public static SNMPConfiguration parseSNMPConfigurationFromText(String text) {
        try {
            return MAPPER_JSON.readValue(text, SNMPConfiguration.class);
        } catch (IOException e) {
            LogManager.getLogger().error("Error while parsing SNMP Configuration" + e.getMessage());
        }

        return null;
    }


    @FXML
    protected void cancel() {
        getScene().getWindow().hide();
    }

    @FXML
    protected void save() {
        String ipAsText;

        // Spaces are removed before validation, so the value sent is the stripped text, not what
        // the field shows.
        ipAsText = ipField.getText().replaceAll(" ", "");

        // Each check repeats the binding rules on the stripped text. A failure returns without any
        // message and leaves the window open.
        if (!InetAddressUtils.isIPv4Address(ipAsText)) {
            return;
        }

        int port;

        String portAsText = portField.getText().replaceAll(" ", "");

        try {
            port = Integer.parseInt(portAsText);
        } catch (NumberFormatException e) {
            return;
        }

        if (port <= 0 || port > 65535) {
            return;
        }

        // The selected item is unboxed to int, so an item must be selected when Save is pressed.
        int version = (int) snmpVersionCmb.getValue();

        SNMPConfiguration snmpConfiguration = new SNMPConfiguration();
        snmpConfiguration.setIpAddress(ipAsText);
        snmpConfiguration.setPort(port);
        snmpConfiguration.setVersion(version);

        String asString = "";
        try {
            // Jackson takes the JSON names ipAddress, port and version from the getters, and
            // pretty-prints the output.
            asString = MAPPER_JSON.writerWithDefaultPrettyPrinter().writeValueAsString(snmpConfiguration);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }

        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "w_snmp_config");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
        alveTroMessage.addPayload("payload", asString);
        AlveTroMessageManager.getInstance().send(alveTroMessage);

        getScene().getWindow().hide();
    }


    /**
     * Data holder for the JSON exchanged with the device. readValue fills it through the implicit
     * no-arg constructor and the setters. Fields missing from a reply stay null or 0; for example,
     * a reply without port shows 0, which the port binding marks red.
     */
    private static class SNMPConfiguration implements Serializable {
        private String ipAddress;

        private int port;

        private int version;

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
