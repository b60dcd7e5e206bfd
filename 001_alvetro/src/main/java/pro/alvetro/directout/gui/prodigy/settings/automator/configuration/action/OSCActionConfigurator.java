/*
 * Sets up an OSC action form. It adds hostname and port fields above the inherited path, data-type
 * and value controls. Text formatters limit typing in the two new fields. getConfiguration then
 * checks hostname, port, path and value in that order, highlights the first invalid field, and
 * returns null. A valid form gives a map with hostname, port, path, data_type and a value whose
 * Java type follows the chosen OSCDataType. loadAction writes a saved map back into the same
 * fields.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.AutomatorOSCConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.OSCDataType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public class OSCActionConfigurator extends AutomatorOSCConfigurator implements ActionRebuilder
{
    /**
     * Key for the IPv4 hostname string in the configuration map.
     */
    public static final String OBJ_HOSTNAME = "hostname";
    /**
     * Key for the port, stored as an int from 0 to 65535.
     */
    public static final String OBJ_PORT = "port";

    private TextField hostnameField;
    private TextField portField;

    protected OSCActionConfigurator()
    {
        super("OSCActionConfigurator.fxml");
    }

    @Override
    protected void initialize()
    {
        super.initialize();

        hostnameField = new TextField();
        GUIHelper.setPrefWidth(hostnameField, 225);
        GridPaneUtilities.replaceNode(grid, hostnameField, 1, 0);
        // Returning null from the formatter refuses the edit. Changes that don't touch the text,
        // and edits that leave it empty or blank, are always allowed, so the field can be cleared.
        hostnameField.setTextFormatter(new TextFormatter<>(change ->
        {
            if (!change.isContentChange()) {
                return change;
            }

            String text = change.getControlNewText();
            if (text.isEmpty() || text.isBlank()) {
                return change;
            }

            String REGEX = "(\\d{1,3}\\.?){1,4}";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            if (!matches) {
                return null;
            }

            return change;
        }));

        portField = new TextField();
        GUIHelper.setPrefWidth(portField, 225);
        GridPaneUtilities.replaceNode(grid, portField, 1, 1);
        // The port field accepts digits only.
        portField.setTextFormatter(new TextFormatter<>(change ->
        {
            if (!change.isContentChange()) {
                return change;
            }

            String text = change.getControlNewText();

            String REGEX = "\\D+";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            boolean found = matcher.find();
            // An edit is refused if the new text is all non-digits, or if find locates a non-digit
            // run in it. Empty text matches neither, so the field can still be cleared.
            if (matches || found) {
                return null;
            }

            return change;
        }));

        // The inherited path, data-type and value controls go into cells (1, 3), (1, 4) and (1,
        // 5).
        GridPaneUtilities.replaceNode(grid, pathField, 1, 3);

        GridPaneUtilities.replaceNode(grid, dataTypeCmb, 1, 4);

        GridPaneUtilities.replaceNode(grid, valueField, 1, 5);
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException
    {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // Hostname, port and path are read without null checks. The port cast unboxes an Integer,
        // so the saved port must be an integer.
        String hostname = (String) configuration.get(OBJ_HOSTNAME);
        hostnameField.setText(hostname);

        int port = (int) configuration.get(OBJ_PORT);
        portField.setText("" + port);

        String path = (String) configuration.get("path");
        pathField.setText(path);

        String type = (String) configuration.get("data_type");
        // Only the data type is checked explicitly here.
        if (type == null) {
            throw new IncompleteConfigurationException();
        }

        OSCDataType oscDataType = OSCDataType.fromType(type);
        dataTypeCmb.getSelectionModel().select(oscDataType);
        // Runs the data-type combo's action handler directly, with a null event, before the value
        // is filled in. That handler must accept null.
        dataTypeCmb.getOnAction().handle(null);

        // The saved value's Java type must match the data type: String for STRING, Double for
        // FLOAT and Integer for INT.
        switch (oscDataType) {
            case STRING -> {
                String value = (String) configuration.get("value");
                valueField.setText(value);
            }
            case FLOAT -> {
                double value = (double) configuration.get("value");
                valueField.setText("" + value);
            }
            case INT -> {
                int value = (int) configuration.get("value");
                valueField.setText("" + value);
            }
        }
    }

    @Override
    public Map<String, Object> getConfiguration()
    {
        // Clears marks left by an earlier attempt before this round of checks.
        clearHighlights(hostnameField, portField, pathField, valueField);

        Map<String, Object> map = new HashMap<>();

        String hostname = hostnameField.getText();
        // Trimmed first, so surrounding spaces are not stored and do not fail the IPv4 check.
        hostname = hostname.trim();

        if (hostname.isEmpty() || hostname.isBlank()) {
            highlightError(hostnameField, true);
            return null;
        }

        // This is the real address check. It rejects text the formatter let through, such as
        // "1234" or "192.168.0".
        if (!InetAddressUtils.isIPv4Address(hostname)) {
            highlightError(hostnameField, true);
            return null;
        }

        map.put(OBJ_HOSTNAME, hostname);

        int port;

        String portText = portField.getText();
        portText = portText.trim();

        if (portText.isEmpty() || portText.isBlank()) {
            highlightError(portField, true);
            return null;
        }

        try {
            // Text too long for an int, such as "99999999999", throws here. The catch below treats
            // that like an out-of-range port.
            port = Integer.parseInt(portText);

            // Valid ports run from 0 to 65535 inclusive.
            if (port < 0 || port > 65535) {
                highlightError(portField, true);
                return null;
            }
        } catch (Exception e) {
            highlightError(portField, true);
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }

        map.put(OBJ_PORT, port);

        String path = pathField.getText();
        if (path.isBlank()) {
            highlightError(pathField, true);
            return null;
        }

        map.put("path", path);

        OSCDataType oscDataType = dataTypeCmb.getSelectionModel().getSelectedItem();
        map.put("data_type", oscDataType.getType());

        String value = valueField.getText();
        if (value.isBlank()) {
            highlightError(valueField, true);
            return null;
        }

        switch (oscDataType) {
            case STRING:
                map.put("value", value);
                break;

            case FLOAT:
                // Every run of commas or dots becomes the default locale's decimal separator
                // before parsing. In a locale that uses ',', "3.5" becomes "3,5" and parses as
                // 3.5; "3,,5" collapses the same way.
                DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
                DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                String separator = String.valueOf(symbols.getDecimalSeparator());
                value = value.replaceAll("[,.]+", separator);

                try {
                    // DecimalFormat.parse reads from the start and ignores trailing text, so
                    // "3.5x" gives 3.5. Only text with no number at its start throws and gets the
                    // field highlighted.
                    Number parse = decimalFormat.parse(value);
                    double dValue = parse.doubleValue();
                    map.put("value", dValue);
                } catch (Exception e) {
                    highlightError(valueField, true);
                    return null;
                }
                break;

            case INT:
                int intValue = Integer.parseInt(value);
                map.put("value", intValue);
                break;
        }

        return map;
    }
}
