/*
 * Edits a periodic timer trigger as a whole-number period plus a unit (ms, s, min or h), while the
 * map built by getConfiguration holds the period in milliseconds together with the unit's short
 * label. loadTrigger scales the stored millisecond value down to the stored unit, and
 * getConfiguration scales the spinner value back up to milliseconds, refusing anything under 500
 * ms. The unit picker also moves the spinner's minimum: 500 for milliseconds and 1 for the larger
 * units.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.nodes.spinner.numeric.integer.IntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class TimerConfigurator extends Configurator implements TriggerRebuilder {
    public static final String OBJ_PERIOD = "period";
    public static final String OBJ_UNIT = "timerUnit";

    /* *************************************** PRIVATE FIELDS *************************************** */

    private IntegerSpinner periodSpinner;
    private ComboBox<Unit> unitCmb;


    /* *************************************** CONSTRUCTOR *************************************** */

    public TimerConfigurator() {
        super("TimerConfigurator.fxml");
    }

	
	/* *************************************** INIT *************************************** */

    @Override
    protected void initialize() {
        periodSpinner = new IntegerSpinner(0, Integer.MAX_VALUE, 1, 1);
        // Filters typing in the spinner's text field. Changes that only move the caret or the
        // selection pass unchanged. A content change is refused (null) when the resulting text
        // contains a non-digit character, so signs, points and letters are blocked, while digits
        // and empty text pass.
        periodSpinner.getEditor().setTextFormatter(new TextFormatter<String>(change -> {
            if (!change.isContentChange())
                return change;

            String text = change.getControlNewText();
            final String REGEX = "[^\\d]+";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);

            boolean matches = matcher.matches();
            boolean found = matcher.find();

            if (!matches && !found)
                return change;

            return null;
        }));

        unitCmb = new ComboBox<>();
        GUIHelper.addStyleClass(unitCmb, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        unitCmb.setItems(FXCollections.observableArrayList(Unit.values()));
        unitCmb.setConverter(new StringConverter<Unit>() {
            @Override
            public String toString(Unit object) {
                return object.getDescription();
            }

            @Override
            public Unit fromString(String string) {
                return null;
            }
        });
        // Switching units changes only the spinner's lower bound and does not rescale the current
        // value, so 5 with seconds becomes 5 with minutes.
        unitCmb.setOnAction(event -> {
            Unit selectedItem = unitCmb.getSelectionModel().getSelectedItem();
            switch (selectedItem) {
                case S:
                case M:
                case H:
                    periodSpinner.setMin(1);
                    break;
                case MS:
                    periodSpinner.setMin(500);
                    break;
            }
        });
        unitCmb.getSelectionModel().select(Unit.S);
        // Runs the handler once directly so that the minimum of 1 for seconds applies from the
        // start; the null event is never read by the handler.
        unitCmb.getOnAction().handle(null); // just to set the correct min

        HBox hBox = new HBox(7.5, periodSpinner, unitCmb);
        hBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefWidth(hBox, 225.0);

        GridPaneUtilities.replaceNode(grid, hBox, 1, 0);
    }

	/* *************************************** OVERRIDE METHODS *************************************** */

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();
        // The stored period is in milliseconds and is read as an Integer.
        int period = (int) configuration.get(OBJ_PERIOD); // millis

        String description = (String) configuration.get(OBJ_UNIT);
        // A stored unit label selects that unit and scales the period down by integer division, so
        // 90000 with "min" shows as 1 and the remaining 30 seconds are dropped. With no label, the
        // value is shown as plain milliseconds.
        if (description != null) {
            Unit unit = Unit.fromDescription(description);
            unitCmb.getSelectionModel().select(unit);
            switch (unit) {
                case S:
                    period /= 1000;
                    break;
                case M:
                    period /= 60000;
                    break;
                case H:
                    period /= 3600000;
                    break;
                default:
                    break;
            }
        } else {
            unitCmb.getSelectionModel().select(Unit.MS);
        }

        periodSpinner.setValue(period);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Converts the value back to milliseconds; for example, 2 with unit h becomes 2 ×
        // 3,600,000 = 7,200,000, and ms values pass through unchanged.
        int period = periodSpinner.getValue();

        Unit unit = unitCmb.getSelectionModel().getSelectedItem();
        switch (unit) {
            case S:
                period *= 1000;
                break;
            case M:
                period *= 60000;
                break;
            case H:
                period *= 3600000;
                break;
        }

        // Any result below 500 ms marks the spinner with the inherited error highlight and returns
        // null instead of a map, so callers must treat null as invalid input.
        if (period < 500) {
            highlightError(periodSpinner, true);
            return null;
        }

        Map<String, Object> configuration = new HashMap<>();
        configuration.put(OBJ_UNIT, unit.getDescription());
        configuration.put(OBJ_PERIOD, period);

        return configuration;
    }

    enum Unit {
        MS("ms"),
        S("s"),
        M("min"),
        H("h");

        /**
         * Label-to-unit table filled from every constant for fromDescription; an unknown label
         * gives null.
         */
        private static final Map<String, Unit> descriptions = new HashMap<>();

        static {
            for (Unit unit : values())
                Unit.descriptions.put(unit.getDescription(), unit);
        }

        private final String description;

        Unit(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public static Unit fromDescription(String description) {
            return descriptions.get(description);
        }
    }
}
