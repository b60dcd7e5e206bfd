/*
 * Edits a trigger that compares a fan temperature reading with a threshold. The user picks one of
 * two fans, sets a temperature and chooses equals, smaller than or greater than. initialize places
 * the three controls in the inherited grid and preselects the first item in both combo boxes.
 * loadTrigger restores the controls from a stored map, and getConfiguration writes them back. The
 * fan and the operator are stored as numeric codes, and the operator is also stored as its symbol,
 * but only the codes are read back on load.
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
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class TemperatureTriggerConfigurator extends Configurator implements TriggerRebuilder {

    /**
     * Map key for the fan code; loadTrigger requires it along with the value and the operator
     * code.
     */
    public static final String OBJ_FAN = "fanCode";

    private ComboBox<Operator> operatorCmb;
    private DoubleSpinner tempSpinner;
    private ComboBox<Fan> fanCmb;

    public static final String OBJ_OP_CODE = "operatorCode";
    /**
     * Map key for the operator's symbol; getConfiguration writes it, but loadTrigger does not read
     * it.
     */
    public static final String OBJ_OPERATOR = "operator";

    public TemperatureTriggerConfigurator() {
        super("TemperatureTriggerConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        fanCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(fanCmb, 225.);
        GridPaneUtilities.replaceNode(grid, fanCmb, 1, 0);
        fanCmb.setItems(FXCollections.observableArrayList(Fan.values()));
        // Only toString is used for display; the box is not made editable here, so fromString is
        // never asked to parse text.
        fanCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Fan object) {
                return object.getDescription();
            }

            @Override
            public Fan fromString(String string) {
                return null;
            }
        });
        fanCmb.getSelectionModel().selectFirst();

        // The "%.1f" format shows the spinner value with one decimal place.
        tempSpinner = new DoubleSpinner(0., 100., 65., 1., "%.1f");
        GUIHelper.setPrefWidth(tempSpinner, 225.);
        GridPaneUtilities.replaceNode(grid, tempSpinner, 1, 1);

        operatorCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(operatorCmb, 225.);
        GridPaneUtilities.replaceNode(grid, operatorCmb, 1, 2);
        operatorCmb.setItems(FXCollections.observableArrayList(Operator.values()));
        // Shows the name and the symbol together, such as "Greater Than (>)".
        operatorCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Operator object) {
                return object.getDescription() + " (" + object.getOperator() + ")";
            }

            @Override
            public Operator fromString(String string) {
                return null;
            }
        });
        operatorCmb.getSelectionModel().selectFirst();
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();
        Integer fanCode = (Integer) configuration.get(OBJ_FAN);
        // The temperature is cast directly, so it must be stored as a Double. All three entries
        // are required, otherwise IncompleteConfigurationException is thrown before any control
        // changes.
        Double temperature = (Double) configuration.get("value");
        Integer opCode = (Integer) configuration.get(OBJ_OP_CODE);
        if (fanCode == null || temperature == null || opCode == null)
            throw new IncompleteConfigurationException();
        // The fan and the operator are decoded by code through the enums' lookup maps.
        Fan fan = Fan.fromCode(fanCode);
        fanCmb.getSelectionModel().select(fan);
        tempSpinner.setValue(temperature);
        Operator operator = Operator.fromCode(opCode);
        operatorCmb.getSelectionModel().select(operator);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Clears any earlier error mark on the spinner.
        clearHighlights(tempSpinner);

        Map<String, Object> map = new HashMap<>();
        Fan fan = fanCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_FAN, fan.getCode());
        Double temperature = tempSpinner.getValue();
        // Stored as a Double, the type loadTrigger casts it back to.
        map.put("value", temperature);
        Operator operator = operatorCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_OP_CODE, operator.getCode());
        // Both the code and the symbol are written; for Greater Than these are 2 and ">".
        map.put(OBJ_OPERATOR, operator.getOperator());
        // The fan's property name forms the path, so Fan #2 yields ["fan","temp2"].
        String obj = "[\"fan\"," + "\"" + fan.getProperty() + "\"]";
        map.put("obj", obj);
        return map;
    }

    public enum Operator {
        E(0, "Equals", "="), ST(1, "Smaller Than", "<"), GT(2, "Greater Than", ">");

        /**
         * Code-to-constant lookup built once all constants exist; fromCode returns null for an
         * unknown code.
         */
        private static final Map<Integer, Operator> codes = new HashMap<>();

        static {
            for (Operator value : Operator.values())
                codes.put(value.getCode(), value);
        }

        private final int code;
        private final String description;
        private final String operator;

        Operator(int code, String description, String operator) {
            this.code = code;
            this.description = description;
            this.operator = operator;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getOperator() {
            return operator;
        }

        public static Operator fromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Each fan pairs its stored code with the property name used in the object path.
     */
    public enum Fan {
        FAN1(0, "Fan #1", "temp1"), FAN2(1, "Fan #2", "temp2");

        private static final Map<Integer, Fan> codes = new HashMap<>();

        static {
            for (Fan value : Fan.values())
                codes.put(value.getCode(), value);
        }

        private final int code;
        private final String description;
        private final String property;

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
