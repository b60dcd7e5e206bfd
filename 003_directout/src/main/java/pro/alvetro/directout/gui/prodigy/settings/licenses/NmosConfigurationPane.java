/*
 * Edits how a device reaches its NMOS server: manual IPv4 address and port, mDNS, or DNS with an
 * optional domain. After FXML loading, initialize sends "r_nmos_config" and registers a listener
 * that parses the reply into an NmosServerConfiguration to fill the controls. Bindings set which
 * fields are editable for the selected mode and when Save is allowed. save encodes the selection
 * in the same text format the parser reads and sends it as "w_nmos_config". The inClientPane flag
 * decides whether cancel and save hide the window or leave this embedded pane in place.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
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
import pro.alvetro.domain.data.message.NetworkMessage.Type;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.TopicListener;

public class NmosConfigurationPane extends StackPane {
    public static final String NMOS_CONFIG_SEPARATOR = "\n";
    /**
     * Text that starts with this prefix means mDNS discovery; anything after it is ignored on
     * parsing.
     */
    public static final String MDNS_PREFIX = "mdns://";
    /**
     * Text that starts with this prefix means DNS discovery, and the rest is the custom domain,
     * possibly empty.
     */
    public static final String DNS_PREFIX = "dns://";

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * True only when ipField holds an IPv4 address and portField an integer in 1..65535;
     * initBindings keeps it recomputed.
     */
    private BooleanProperty validConfig;
    /**
     * True when embedded in NmosClientPane; cancel then clears the fields and save leaves the
     * window open.
     */
    private boolean inClientPane;
    private TopicListener<NetworkMessage> topicListener;

    @FXML
    private GridPane snmpGrid;
    @FXML
    private TextField ipField;
    @FXML
    private TextField portField;
    @FXML
    private TextField dnsField;
    @FXML
    private Button saveBtn;
    @FXML
    private Button closeBtn;
    /**
     * Built in code rather than FXML, then placed into column 1, row 0 of snmpGrid.
     */
    private ComboBox<NmosConfigType> modeComboBox;

    public NmosConfigurationPane(VirtualDeviceFX virtualDeviceFX, boolean inClientPane) {
        // Both fields are set before load because load runs initialize, which reads them.
        this.virtualDeviceFX = virtualDeviceFX;
        this.inClientPane = inClientPane;
        var fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/NmosConfigurationPane.fxml"));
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
        // Created here so that initBindings, called later in this method, has a property to bind.
        this.validConfig = new SimpleBooleanProperty(false);

        this.modeComboBox = new ComboBox<>();
        // -1 is Region.USE_COMPUTED_SIZE.
        this.modeComboBox.setMinWidth(-1);
        this.modeComboBox.setPrefWidth(200);
        this.modeComboBox.getItems().setAll(NmosConfigType.values());
        // A value must be selected before initBindings, because the mode bindings call
        // getValue().equals and would fail on null.
        this.modeComboBox.getSelectionModel().select(NmosConfigType.MANUAL);

        GridPaneUtilities.replaceNode(this.snmpGrid, this.modeComboBox, 1, 0);

        if (this.inClientPane)
            this.closeBtn.setText("CANCEL");

        ControllerMessage
                .createFor(this.virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "r_nmos_config")
                .send();

        // Uses the same filtering as the status listener; a reply that does not parse leaves the
        // controls unchanged.
        this.topicListener = message -> {
            Type type = message.getType();
            if (type != Type.GUI_MESSAGE)
                return;
            Long vId = (Long) message.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            if (!Objects.equals(this.virtualDeviceFX.getIdentifier(), vId))
                return;
            String command = (String) message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if (!Objects.equals(command, "r_nmos_config"))
                return;
            String payload = (String) message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
            if (payload.isBlank())
                return;
            NmosServerConfiguration configuration = parseNmosConfigurationFromText(this.virtualDeviceFX, payload);
            if (Objects.isNull(configuration))
                return;
            Platform.runLater(() -> {
                this.modeComboBox.getSelectionModel().select(configuration.getMode());
                this.ipField.setText(configuration.getIpAddress());
                // For mDNS and DNS replies the parsed IP is "" and the port 0, so the disabled
                // manual fields show "" and "0".
                this.portField.setText(String.valueOf(configuration.getPort()));
                this.dnsField.setText(configuration.getDns());
            });
        };

        // Bindings are in place before the listener is registered, so a reply that fills the
        // fields also updates validity and styles.
        initBindings();
        StegoCastRepository.getInstance().getMessageTopic().addListener(this.topicListener);
    }

    private void initBindings() {
        this.validConfig.bind(Bindings.createBooleanBinding(() -> {
            String ipAddress = this.ipField.getText();
            if (!InetAddressUtils.isIPv4Address(ipAddress))
                return false;
            String portAsText = this.portField.getText();
            int port;
            try {
                port = Integer.parseInt(portAsText);
            } catch (NumberFormatException e) {
                return false;
            }
            return (port > 0 && port <= 65535);
        }, this.ipField.textProperty(), this.portField.textProperty()));

        // A red border marks a non-IPv4 entry; the check is the same one used by validConfig.
        this.ipField.styleProperty().bind(Bindings.createStringBinding(() -> {
            String ipAddress = this.ipField.getText();
            String style;
            if (!InetAddressUtils.isIPv4Address(ipAddress))
                style = "-fx-border-color: red";
            else
                style = "-fx-border-color: none";
            return style;
        }, this.ipField.textProperty()));

        // Text that is not a number, or a number outside 1..65535, gets a red border.
        this.portField.styleProperty().bind(Bindings.createStringBinding(() -> {
            String portAsText = this.portField.getText();
            int port;
            try {
                port = Integer.parseInt(portAsText);
            } catch (NumberFormatException e) {
                return "-fx-border-color: red";
            }
            String style;
            if (port > 0 && port <= 65535)
                style = "-fx-border-color: none";
            else
                style = "-fx-border-color: red";
            return style;
        }, this.portField.textProperty()));

        BooleanBinding isManualMode = Bindings.createBooleanBinding(() -> this.modeComboBox.getValue().equals(NmosConfigType.MANUAL)
                , this.modeComboBox.valueProperty());
        BooleanBinding isDnsMode = Bindings.createBooleanBinding(() -> this.modeComboBox.getValue().equals(NmosConfigType.DNS),
                this.modeComboBox.valueProperty());

        // IP and port are editable only in MANUAL and the domain only in DNS; in MDNS all three
        // are disabled.
        this.ipField.disableProperty().bind(isManualMode.not());
        this.portField.disableProperty().bind(isManualMode.not());
        this.dnsField.disableProperty().bind(isDnsMode.not());

        // The binding depends on this property's value, so the save rule is re-evaluated whenever
        // the reported cored version changes.
        PropertyFX coredVersionProperty = this.virtualDeviceFX.getStatusProperty("coredVersion");
        BooleanBinding isOldCoredVersion = Bindings.createBooleanBinding(() -> oldCoredVersion(this.virtualDeviceFX),
                coredVersionProperty.valueProperty());

        // Save is off for invalid manual input, or for a non-manual mode on an old cored version.
        // Example: DNS with "v2.7.3" is disabled and with "v2.8.0" is enabled; MANUAL depends only
        // on validConfig.
        this.saveBtn.disableProperty()
                .bind(
                        (this.validConfig.not().and(isManualMode)).or(isManualMode.not().and(isOldCoredVersion))
                );
    }

    /**
     * Returns null when the text matches no known format, so callers must check for null.
     */
    private static NmosServerConfiguration parseNmosConfigurationFromText(VirtualDeviceFX virtualDeviceFX, String text) {
        if (text.startsWith(MDNS_PREFIX)) {
            return new NmosServerConfiguration(NmosConfigType.MDNS, "", 0, "");
        }

        if (text.startsWith(DNS_PREFIX)) {
            String customDomain = text.replace(DNS_PREFIX, "");
            return new NmosServerConfiguration(NmosConfigType.DNS, "", 0, customDomain);
        }

        String[] splitted = text.split(NMOS_CONFIG_SEPARATOR);
        if (splitted.length >= 2) {
            try {
                int port = Integer.parseInt(splitted[1]);

                return new NmosServerConfiguration(NmosConfigType.MANUAL, splitted[0], port, "");
            } catch (Exception ignored) {
                return null;
            }
        }

        return null;
    }


    @FXML
    protected void cancel() {
        // Standalone, this closes the window; embedded, it only clears the three fields and sends
        // nothing.
        if (!this.inClientPane) {
            getScene().getWindow().hide();
        } else {
            this.ipField.setText("");
            this.portField.setText("");
            this.dnsField.setText("");
        }
    }

    @FXML
    protected void save() {
        NmosConfigType mode = this.modeComboBox.getValue();

        String asString;
        if (mode == NmosConfigType.MDNS) {
            asString = MDNS_PREFIX;
        } else if (mode == NmosConfigType.DNS) {
            String prefix = DNS_PREFIX;
            String customDomain = this.dnsField.getText();
            asString = customDomain.isBlank()
                    ? prefix
                    : prefix + customDomain;
        } else { //MANUAL

            // Spaces are removed before validation, and the stripped text is what gets sent, not
            // the field text.
            String ipAsText = this.ipField.getText().replaceAll(" ", "");
            if (!InetAddressUtils.isIPv4Address(ipAsText))
                return;
            String portAsText = this.portField.getText().replaceAll(" ", "");
            int port;
            try {
                port = Integer.parseInt(portAsText);
            } catch (NumberFormatException e) {
                return;
            }
            if (port <= 0 || port > 65535)
                return;

            asString = ipAsText + NMOS_CONFIG_SEPARATOR + port;
        }

        var alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "w_nmos_config");
        // The device id lets the receiver route the command, and the encoded setting goes under
        // the key "payload".
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, this.virtualDeviceFX.getIdentifier());
        alveTroMessage.addPayload("payload", asString);
        AlveTroMessageManager.getInstance().send(alveTroMessage);

        // An embedded pane stays visible after saving, because its window belongs to
        // NmosClientPane.
        if (!this.inClientPane)
            getScene().getWindow().hide();
    }

    /**
     * Holds one parsed reply; the mode is fixed at construction, and the other fields have
     * setters.
     */
    private static class NmosServerConfiguration implements Serializable {
        private NmosConfigType mode;
        private String ipAddress;
        private int port;
        private String dns;

        public NmosServerConfiguration(NmosConfigType mode, String ipAddress, int port, String dns) {
            this.mode = mode;
            this.ipAddress = ipAddress;
            this.port = port;
            this.dns = dns;
        }

        public NmosConfigType getMode() {
            return mode;
        }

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

        public String getDns() {
            return dns;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }
    }

    public enum NmosConfigType {
        MANUAL(0),
        MDNS(1),
        DNS(2);

        /**
         * Filled once by the static block; the codes 0, 1 and 2 are distinct, so each entry maps
         * to exactly one constant.
         */
        private static final HashMap<Integer, NmosConfigType> codes = new HashMap<>();

        static {
            for (NmosConfigType cmdVal : NmosConfigType.values()) {
                codes.put(cmdVal.getCode(), cmdVal);
            }
        }

        private final int code;

        NmosConfigType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * HashMap.get returns null for a code that has no constant, e.g. 3.
         */
        public static NmosConfigType getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Reads the device's "coredVersion" status text and reports whether it is a legacy version
     * that blocks saving the mDNS and DNS modes.
     */
    protected static boolean oldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);

        //legacy cored versions before v2.8
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        // matches() needs the whole string to fit: "v2.7.12" and "v1.0.0" match, while "v2.8.0",
        // "v2.10.1" (two digits after "v2.") and "2.7.1" (no "v") do not.
        Matcher matcher = compile.matcher(coredVersion);

        return matcher.matches();
    }
}
