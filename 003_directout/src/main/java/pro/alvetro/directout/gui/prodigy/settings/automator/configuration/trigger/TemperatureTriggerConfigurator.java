/*
 * Edits a temperature trigger through three controls (a fan picker, a temperature spinner and a
 * comparison operator picker) that initialize places into the inherited grid. loadTrigger reads a
 * stored configuration map into those controls, and getConfiguration turns the current selections
 * back into a fresh map with the same keys, so the two must stay in step. The Fan enum maps the
 * numeric codes kept in the map to a picker label and to a property name used in the "obj" entry.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.nodes.spinner.numeric.floating.DoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class TemperatureTriggerConfigurator extends Configurator implements TriggerRebuilder {
    /**
     * Key for the fan's numeric code, shared by loadTrigger and getConfiguration.
     */
    public static final String OBJ_FAN = "fanCode";

    /* *************************************** PRIVATE FIELDS *************************************** */

    private ComboBox<AutomatorFacade.Operator> operatorCmb;
    private DoubleSpinner tempSpinner;
    private ComboBox<Fan> fanCmb;


    /* ************************************ CONSTRUCTOR ************************************ */

    public TemperatureTriggerConfigurator() {
        super("TemperatureTriggerConfigurator.fxml");
    }


    /* ************************************** INIT ************************************** */

    @Override
    protected void initialize() {
        // Each control is created here and swapped into the grid at cells (1, 0), (1, 1) and (1,
        // 2), replacing whatever the FXML put there.
        fanCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(fanCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, fanCmb, 1, 0);
        fanCmb.setItems(FXCollections.observableArrayList(Fan.values()));
        // The picker is not editable, so only toString is used to draw labels and the
        // null-returning fromString is not relied on.
        fanCmb.setConverter(new StringConverter<Fan>() {
            @Override
            public String toString(Fan object) {
                return object.getDescription();
            }

            @Override
            public Fan fromString(String string) {
                return null;
            }
        });
        // Preselecting the first fan gives getConfiguration a selection to read even if the user
        // never opens the picker.
        fanCmb.getSelectionModel().selectFirst();

        tempSpinner = new DoubleSpinner(0.0, 100.0, 65.0, 1.0, "%.1f");
        GUIHelper.setPrefWidth(tempSpinner, 225.0);
        GridPaneUtilities.replaceNode(grid, tempSpinner, 1, 1);

        operatorCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(operatorCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, operatorCmb, 1, 2);
        operatorCmb.setItems(FXCollections.observableArrayList(AutomatorFacade.Operator.values()));
        operatorCmb.setConverter(new StringConverter<AutomatorFacade.Operator>() {
            @Override
            public String toString(AutomatorFacade.Operator object) {
                // An operator with description D and symbol S is shown as "D (S)".
                return object.getDescription() + " (" + object.getOperator() + ")";
            }

            @Override
            public AutomatorFacade.Operator fromString(String string) {
                return null;
            }
        });
        operatorCmb.getSelectionModel().selectFirst();
    }

	/* *************************************** OVERRIDE *************************************** */

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        // All three values are required: a missing key or a null value makes the load fail before
        // any control changes. The casts expect Integer codes and a Double temperature.
        final Integer fanCode = (Integer) configuration.get(OBJ_FAN);
        final Double temperature = (Double) configuration.get("value");
        final Integer opCode = (Integer) configuration.get("operatorCode");

        if (fanCode == null || temperature == null || opCode == null)
            throw new IncompleteConfigurationException();

        // set all loaded values
        Fan fan = Fan.fromCode(fanCode);
        fanCmb.getSelectionModel().select(fan);

        tempSpinner.setValue(temperature);

        AutomatorFacade.Operator operator = AutomatorFacade.Operator.fromCode(opCode);
        operatorCmb.getSelectionModel().select(operator);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // clear highlight
        clearHighlights(tempSpinner);

        // serialise values
        Map<String, Object> configuration = new HashMap<>();

        // FAN
        Fan fan = fanCmb.getSelectionModel().getSelectedItem();
        configuration.put(OBJ_FAN, fan.getCode());

        // TEMPERATURE
        Double temperature = tempSpinner.getValue();
        configuration.put("value", temperature);

        // OPERATOR
        AutomatorFacade.Operator operator = operatorCmb.getSelectionModel().getSelectedItem();
        configuration.put("operatorCode", operator.getCode());
        // Both the numeric code and the symbol are stored, but loadTrigger reads back only the
        // code.
        configuration.put("operator", operator.getOperator());

        // OBJ
        String obj = "[\"fan\",\"" + fan.getProperty() + "\"]";
        configuration.put("obj", obj);

        return configuration;
    }

    public enum Fan {
        FAN1(0, "Fan #1", "temp1"),
        FAN2(1, "Fan #2", "temp2"),
        ;

        private final int code;
        private final String description;
        private final String property;
        /**
         * Filled in the static block from every constant and keyed by code, so fromCode is a
         * single lookup and returns null for an unknown code.
         */
        private static final Map<Integer, Fan> codes = new HashMap<>();

        static {
            for (Fan fan : values())
                Fan.codes.put(fan.getCode(), fan);
        }

        Fan(int code, String description, String property) {
            this.code = code;
            this.description = description;
            this.property = property;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getProperty() {
            return property;
        }

        public static Fan fromCode(int code) {
            return codes.get(code);
        }
    }
}
