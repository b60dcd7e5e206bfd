/*
 * Builds the editor for an action that sends a payload to a host and port, placing its controls
 * into the grid loaded from the configurator's FXML layout, and converts between those controls
 * and a configuration map. initialize creates the controls and their input filters, loadAction
 * fills them from a stored map, and getConfiguration validates them in order and returns a new map
 * or null. The map keys are the OBJ_ constants, so loadAction reads exactly what getConfiguration
 * writes. The selected payload type decides both the input filter on the payload area and how
 * isPayloadValid checks the payload.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.net.util.Base64;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

import static pro.alvetro.components.presentation.util.manager.GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX;
import static pro.alvetro.components.presentation.util.manager.GUIHelper.addStyleClass;
import static pro.alvetro.components.presentation.util.manager.GUIHelper.setPrefSize;
import static pro.alvetro.components.presentation.util.manager.GUIHelper.setPrefWidth;
import static pro.alvetro.components.presentation.util.manager.GridPaneUtilities.replaceNode;

public class TCPUDPConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Keys of the configuration map; getConfiguration writes them and loadAction reads them, so
     * renaming one stops maps stored under the old key from loading.
     */
    public static final String OBJ_HOSTNAME = "hostname";
    public static final String OBJ_PORT = "port";
    public static final String OBJ_PAYLOAD_TYPE = "payloadType";
    public static final String OBJ_PAYLOAD = "payload";

    private TextField hostnameField;
    private TextField portField;
    private ComboBox<PayloadType> typeCmb;
    private TextArea payloadArea;

    public TCPUDPConfigurator() {
        super("TCPUDPConfigurator.fxml");
    }

    @Override
    protected void initialize() {

        hostnameField = new TextField();
        GUIHelper.setPrefWidth(hostnameField, 225);
        // The control goes into column 1, row 0 of the grid; port, type and payload follow in rows
        // 1 to 3.
        replaceNode(grid, hostnameField, 1, 0);

        portField = new TextField();
        GUIHelper.setPrefWidth(portField, 225);
        replaceNode(grid, portField, 1, 1);
        // Only digits are accepted in the port field
        portField.setTextFormatter(new TextFormatter<String>(change -> {

            // Caret and selection moves pass through unchecked; only edits are filtered.
            if (!change.isContentChange()) {
                return change;
            }

            // The whole resulting text is checked, not just the inserted part, so typing "80a" or
            // pasting "80 80" is refused while "8080" is kept; an empty field holds no non-digit
            // and is kept, and a minus sign is refused, so negative ports can't be typed.
            var text = change.getControlNewText();
            final String REGEX = "\\D+";
            var compile = Pattern.compile(REGEX);
            var matcher = compile.matcher(text);

            var matches = matcher.matches();
            var found = matcher.find();
            if (matches || found) {
                return null;
            }

            return change;
        }));

        typeCmb = new ComboBox<>();
        addStyleClass(typeCmb, NO_PADDING_COMBO_BOX);
        GUIHelper.setPrefWidth(typeCmb, 225);
        replaceNode(grid, typeCmb, 1, 2);
        // Items follow enum order, so selectFirst below makes STR the default type.
        typeCmb.setItems(FXCollections.observableArrayList(PayloadType.values()));
        // The converter only turns constants into descriptions; fromString returns null because
        // the combo box is not made editable here.
        typeCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(PayloadType object) {
                return object.getDescription();
            }

            @Override
            public PayloadType fromString(String string) {
                return null;
            }
        });
        typeCmb.getSelectionModel().selectFirst();

        payloadArea = new TextArea();
        replaceNode(grid, payloadArea, 1, 3);
        GUIHelper.setPrefSize(payloadArea, 225, 120);

        // Captured so that leaving the HEX type can restore whatever formatter the area had before
        // the hex filter was installed.
        var defaultFormatter = payloadArea.getTextFormatter();

        // Only hexadecimal digits are accepted while the HEX payload type is selected
        final TextFormatter<Object> hexFormatter = new TextFormatter<>(change -> {
            if (!change.isContentChange()) {
                return change;
            }

            var text = change.getControlNewText();
            // Any resulting text with a character outside 0-9, a-f and A-F is refused, including
            // spaces and line breaks, so "0a1F" is kept but "0a 1F" is not.
            final String REGEX = "[^\\da-fA-F]+";
            var compile = Pattern.compile(REGEX);
            var matcher = compile.matcher(text);

            var matches = matcher.matches();
            var found = matcher.find();
            if (matches || found) {
                return null;
            }

            return change;
        });

        // A type change clears the payload, since text accepted under one type may not fit
        // another's filter. The text is cleared while the old formatter is still installed, and an
        // empty text passes the hex filter. A null selection makes requireNonNull throw.
        typeCmb.setOnAction(event -> {
            var selectedItem = typeCmb.getSelectionModel().getSelectedItem();

            payloadArea.setText("");
            payloadArea.setTextFormatter(null);

            if (Objects.requireNonNull(selectedItem) == PayloadType.HEX) {
                payloadArea.setTextFormatter(hexFormatter);
                return;
            }

            // Any type other than HEX gets back the formatter captured at initialization.
            var currentFormatter = payloadArea.getTextFormatter();
            if (!Objects.equals(defaultFormatter, currentFormatter)) {
                payloadArea.setTextFormatter(defaultFormatter);
            }

        });

    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {

        var configuration = actionFX.getConfiguration();

        var hostname = (String) configuration.get(OBJ_HOSTNAME);
        hostnameField.setText(hostname);

        // The port must be stored as an Integer; a missing port fails unboxing with a
        // NullPointerException.
        int port = (Integer) configuration.get(OBJ_PORT);
        portField.setText("" + port);

        var type = (String) configuration.get(OBJ_PAYLOAD_TYPE);
        // An unknown type code makes fromType return null, and the handler below then throws on
        // the empty selection.
        var payloadType = PayloadType.fromType(type);
        typeCmb.getSelectionModel().select(payloadType);
        // The handler is run directly, with a null event it does not use, to install the formatter
        // for the loaded type; it also clears the payload, so the payload must be set after this
        // call.
        typeCmb.getOnAction().handle(null);

        var payload = (String) configuration.get(OBJ_PAYLOAD);
        payloadArea.setText(payload);

    }

    @Override
    public Map<String, Object> getConfiguration() {

        // Clearing first leaves only the field that fails on this run highlighted.
        clearHighlights(hostnameField, portField, payloadArea);

        var configuration = new HashMap<String, Object>();

        var hostname = hostnameField.getText();
        hostname = hostname.trim();
        if (hostname.isEmpty() || hostname.isBlank()) {
            highlightError(hostnameField, true);
            return null;
        }

        if (!InetAddressUtils.isIPv4Address(hostname)) {
            highlightError(hostnameField, true);
            return null;
        }
        configuration.put(OBJ_HOSTNAME, hostname);

        var portText = portField.getText();
        portText = portText.trim();
        if (portText.isEmpty() || portText.isBlank()) {
            highlightError(portField, true);
            return null;
        }

        // The accepted range is 0 to 65535: "70000" fails the range check, and "99999999999"
        // overflows int, so parseInt throws, which is logged and treated as invalid.
        int port;
        try {
            port = Integer.parseInt(portText);
            if (port < 0 || port > 65535) {
                highlightError(portField, true);
                return null;
            }
        } catch (Exception e) {
            highlightError(portField, true);
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
        configuration.put(OBJ_PORT, port);

        var payloadType = typeCmb.getSelectionModel().getSelectedItem();
        // The short code ("STR", "B64" or "HEX") is stored rather than the description; loadAction
        // maps it back through fromType.
        configuration.put(OBJ_PAYLOAD_TYPE, payloadType.getType());

        var payload = payloadArea.getText();
        // The trimmed payload is both validated and stored, so surrounding whitespace is dropped.
        payload = payload.trim();
        if (payload.isEmpty() || payload.isBlank()) {
            highlightError(payloadArea, true);
            return null;
        }

        if (!isPayloadValid(payload)) {
            highlightError(payloadArea, true);
            return null;
        }
        configuration.put(OBJ_PAYLOAD, payload);

        return configuration;
    }

    /**
     * Reads the type from the combo box instead of taking it as a parameter, so it only gives a
     * meaningful answer while the selection matches the payload being checked.
     */
    protected boolean isPayloadValid(String payload) {

        var payloadType = typeCmb.getSelectionModel().getSelectedItem();
        switch (payloadType) {
            case B64 -> {
                try {
                    // Only the library's check of the UTF-8 bytes is used; the payload is not
                    // decoded here.
                    return Base64.isArrayByteBase64(payload.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    LogManager.getLogger().error("Input payload is not a valid Base64 encoded string: " + e.getMessage());
                    return false;
                }
            }
            case HEX -> {
                try {
                    // decodeHex fails on an odd number of characters as well as on non-hex ones,
                    // so "0ABC" passes while "ABC" is rejected; the decoded bytes are discarded.
                    Hex.decodeHex(payload);
                    return true;
                } catch (DecoderException e) {
                    LogManager.getLogger().error("Input payload is not a valid hexadecimal string: " + e.getMessage());
                    return false;
                }
            }
            case STR -> {
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Each constant pairs the description shown in the combo box with the short code stored in the
     * configuration map.
     */
    enum PayloadType {
        STR( "String", "STR"),
        B64 ( "Base 64", "B64"),
        HEX ("Hexadecimal", "HEX")
        ;

        private final String description;
        private final String type;

        /**
         * Maps each short code to its constant and is filled by the static block once all
         * constants exist; fromType returns null for any code not in it, including "hex" in lower
         * case.
         */
        private final static Map<String, PayloadType> types;

        static {
            types = new HashMap<>();
            for(PayloadType payloadType: PayloadType.values()) {
                types.put(payloadType.getType(), payloadType);
            }
        }

        PayloadType(String description, String type) {
            this.description = description;
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public String getType() {
            return type;
        }

        public static PayloadType fromType(String type) {
            return types.get(type);
        }
    }
}
