/*
 * Edits a loudness-meter action: one combo picks a meter, the other Play, Pause or Reset, and both
 * start on their first item. getConfiguration stores the meter number and action code and adds a
 * newline-terminated JSON message. loadAction selects both combos again from those two keys. Reset
 * is sent as a "cmd" message whose text payload names the meter. Play and Pause are sent as a
 * "set" message whose boolean payload is true only for Play.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessActive;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;

public class LoudnessActionConfigurator extends Configurator implements ActionRebuilder {
    /**
     * Map keys shared by loadAction and getConfiguration; the "json" entry carries the message
     * built from them.
     */
    public static final String OBJ_METER_NUMBER = "meterNumber";
    public static final String OBJ_LOUDNESS_ACTION = "loudnessAction";

    private ComboBox<ProdigyLoudnessMeter> meterCmb;
    private ComboBox<Action> actionCmb;

    public LoudnessActionConfigurator() {
        super("LoudnessActionConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        meterCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(meterCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, meterCmb, 1, 0);
        // Every meter constant is offered, labelled with its default label.
        meterCmb.setItems(FXCollections.observableArrayList(ProdigyLoudnessMeter.values()));
        meterCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(ProdigyLoudnessMeter object) {
                return object.getDefaultLabel();
            }

            @Override
            public ProdigyLoudnessMeter fromString(String string) {
                return null;
            }
        });
        // Both combos get a selection here, so a fresh form already has a meter and an action for
        // getConfiguration to read.
        meterCmb.getSelectionModel().selectFirst();

        actionCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(actionCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, actionCmb, 1, 1);
        actionCmb.setItems(FXCollections.observableArrayList(Action.values()));
        actionCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Action object) {
                return object.getDescription();
            }

            @Override
            public Action fromString(String string) {
                return null;
            }
        });
        actionCmb.getSelectionModel().selectFirst();
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        Integer meterNumber = (Integer) configuration.get(OBJ_METER_NUMBER);
        // A missing key throws IncompleteConfigurationException; when only the action is missing,
        // the meter has already been selected.
        if (meterNumber == null) throw new IncompleteConfigurationException();
        // The stored value is the meter's number, which fromNumber maps back to a constant; it is
        // not the combo position.
        ProdigyLoudnessMeter meter = ProdigyLoudnessMeter.fromNumber(meterNumber);
        meterCmb.getSelectionModel().select(meter);

        Integer code = (Integer) configuration.get(OBJ_LOUDNESS_ACTION);
        if (code == null) throw new IncompleteConfigurationException();
        // Codes 0, 1 and 2 map to PLAY, PAUSE and RESET.
        Action action = Action.fromCode(code);
        actionCmb.getSelectionModel().select(action);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        ProdigyLoudnessMeter meter = meterCmb.getSelectionModel().getSelectedItem();
        int number = meter.getNumber();
        map.put(OBJ_METER_NUMBER, number);

        Action action = actionCmb.getSelectionModel().getSelectedItem();
        int code = action.getCode();
        map.put(OBJ_LOUDNESS_ACTION, code);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            JSONMessage jsonMessage = new JSONMessage();

            // Reset is sent as a command rather than a property write, so it has no obj; for
            // example, meter number 3 gives the text payload "reset_loudness_3".
            if (Objects.equals(action, Action.RESET)) {
                jsonMessage.setType("cmd");

                String command = "reset_loudness_" + number;
                jsonMessage.setPayload(JsonNodeFactory.instance.textNode(command));
            } else {
                jsonMessage.setType("set");

                // The builder returns the target as a JSON string, which is parsed into the obj
                // node.
                String command = SetLoudnessActive.buildObj(number);
                JsonNode obj = mapper.readTree(command);
                jsonMessage.setObj(obj);

                // PLAY gives true and PAUSE gives false for the active flag sent as the payload.
                boolean active = Objects.equals(action, Action.PLAY);
                JsonNode payload = JsonNodeFactory.instance.booleanNode(active);
                jsonMessage.setPayload(payload);
            }

            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);
        } catch (Exception e) {
            // Unlike the other action configurators, a failure here still returns the map, holding
            // the meter number and action code but no "json" entry.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return map;
    }

    /**
     * Actions offered in the combo; code is the value stored in the configuration and description
     * the combo label.
     */
    public enum Action {
        PLAY(0, "Play"),
        PAUSE(1, "Pause"),
        RESET(2, "Reset");

        private static final Map<Integer, Action> codes;

        static {
            codes = new HashMap<>();
            for (Action value : Action.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Action(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * A code with no matching constant gives null.
         */
        public static Action fromCode(int code) {
            return codes.get(code);
        }
    }
}
