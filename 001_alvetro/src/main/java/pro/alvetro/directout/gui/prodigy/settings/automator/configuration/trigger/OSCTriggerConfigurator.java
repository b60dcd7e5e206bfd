/*
 * Edits an automator trigger that matches incoming OSC messages by address path and, optionally,
 * by one typed value. The constructor binds a label showing where messages must be sent, using the
 * device's "ip" status property. `initialize` places the base OSC controls and lets the custom
 * value selector enable or disable the type and value inputs. `loadTrigger` and `getConfiguration`
 * read and write the "path", "data_type" and "value" keys; the presence of "data_type" marks
 * custom mode.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.binding.StringExpression;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.AutomatorOSCConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.OSCDataType;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OSCTriggerConfigurator extends AutomatorOSCConfigurator implements TriggerRebuilder {

    /**
     * FXML-injected label. `initWithDevice` binds its text, so it must already be set when the
     * constructor body runs.
     */
    @FXML private Label socketLabel;
    private CustomValueSelector customValueSelector;

    public OSCTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("OSCTriggerConfigurator.fxml");
        initWithDevice(virtualDeviceFX);
    }

    private void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");

        // The binding follows the device's "ip" status property and shows "PRODIGY-IP" while the
        // address is blank. The label text is then that address followed by ":5015".
        StringBinding address = Bindings.createStringBinding(() -> {
            String ip = ipProperty.getValue(String.class);
            if(ip.isBlank()) {
                ip = "PRODIGY-IP";
            }
            return ip;
        }, ipProperty.valueProperty());

        StringExpression text = Bindings.concat("Incoming OSC messages must be addressed to\n",
                address,
                ":5015");

        socketLabel.textProperty().bind(text);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // The path goes at row 1, the selector at row 2, the type combo at row 3 and the value at
        // row 4, all in column 1.
        GridPaneUtilities.replaceNode(grid, pathField, 1, 1);

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 2);

        GridPaneUtilities.replaceNode(grid, dataTypeCmb, 1, 3);
        GridPaneUtilities.replaceNode(grid, valueField, 1, 4);

        // The type and value inputs are disabled outside custom mode. The path field is never
        // bound and stays editable.
        dataTypeCmb.disableProperty().bind(customValueSelector.customMode().not());
        valueField.disableProperty().bind(customValueSelector.customMode().not());
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        String path = (String) configuration.get("path");
        pathField.setText(path);

        // A saved "data_type" means a specific value was configured; without it the trigger
        // matches any value.
        String dataType = (String) configuration.get("data_type");
        if(dataType != null) {
            customValueSelector.setCustomMode();

            OSCDataType oscDataType = OSCDataType.fromType(dataType);
            dataTypeCmb.getSelectionModel().select(oscDataType);
            // The combo's action handler is run directly with a null event after the type is
            // selected. The handler must therefore exist and must not depend on the event.
            dataTypeCmb.getOnAction().handle(null);

            // The saved value's Java type follows the data type: FLOAT is stored as a `Double` and
            // INT as an `Integer`, matching what `getConfiguration` puts.
            switch(oscDataType) {
                case STRING -> {
                    String stringValue = (String) configuration.get("value");
                    valueField.setText(stringValue);
                }
                case FLOAT -> {
                    Double doubleValue = (Double) configuration.get("value");
                    valueField.setText("" + doubleValue);
                }
                case INT -> {
                    Integer intValue = (Integer) configuration.get("value");
                    valueField.setText("" + intValue);
                }
            }
        } else {
            customValueSelector.setAllValuesMode();
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Clearing first means only problems found in this call stay highlighted.
        clearHighlights(pathField, valueField);

        HashMap<String, Object> map = new HashMap<>();

        String path = pathField.getText();
        // A blank path makes the whole configuration invalid, so null is returned before anything
        // else is checked.
        if(path.isBlank()) {
            highlightError(pathField, true);
            return null;
        }

        map.put("path", path);

        if(customValueSelector.isCustomMode()) {
            OSCDataType oscDataType = dataTypeCmb.getSelectionModel().getSelectedItem();
            map.put("data_type", oscDataType.getType());

            String value = valueField.getText();
            if(value.isBlank()) {
                highlightError(valueField, true);
                return null;
            }

            switch (oscDataType) {
                case STRING -> {
                    map.put("value", value);
                }
                case FLOAT -> {
                    // Any run of commas or dots becomes the default locale's decimal separator
                    // before parsing. For example, with a comma locale "2.5" becomes "2,5" and
                    // parses to 2.5, and "2,5" parses the same in a dot locale.
                    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
                    DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                    String separator = String.valueOf(symbols.getDecimalSeparator());
                    value = value.replaceAll("[,.]+", separator);

                    try {
                        Number parse = decimalFormat.parse(value);
                        double dValue = parse.doubleValue();
                        map.put("value", dValue);
                    } catch (Exception e) {
                        highlightError(valueField, true);
                        return null;
                    }
                }
                case INT -> {
                    int intValue = Integer.parseInt(value);
                    map.put("value", intValue);
                }
            }
        }

        return map;
    }

}
