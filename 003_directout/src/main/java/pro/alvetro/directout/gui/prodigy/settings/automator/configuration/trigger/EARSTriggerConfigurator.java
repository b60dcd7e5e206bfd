/*
 * Edits an EARS status trigger: which EARS port to watch, which condition on it (active port,
 * pilot tone or BLDS), and optionally the exact value to match. The port combo box and its item
 * list are inherited. initialize adds a trigger combo box, a value-mode selector and two value
 * controls stacked in one cell, and the trigger choice shows one of them and hides the other.
 * loadTrigger restores these controls from a stored map. getConfiguration writes the same keys
 * plus a status command string built from the port and the condition.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class EARSTriggerConfigurator extends EARSConfigurator implements TriggerRebuilder {

    /**
     * Map key for the stored Trigger code.
     */
    public static String OBJ_EARS_TRIGGER = "earsTrigger";

    /**
     * Chooses the EARS condition; its action handler switches which value control is shown.
     */
    private ComboBox<Trigger> triggerCmb;
    /**
     * Present/not-present toggle used as the expected value for the pilot tone and BLDS
     * conditions.
     */
    private OnOffLed signalLed;
    /**
     * Chooses the expected active port for the ACTIVE condition.
     */
    private ComboBox<Port> activePortCmb;
    private CustomValueSelector customValueSelector;

    protected EARSTriggerConfigurator() {
        super("EARSTriggerConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        super.initialize();

        triggerCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(triggerCmb, 225);
        // The trigger combo box takes cell (1, 1).
        GridPaneUtilities.replaceNode(grid, triggerCmb, 1, 1);
        triggerCmb.setItems(FXCollections.observableArrayList(Trigger.values()));
        triggerCmb.setConverter(new StringConverter<Trigger>() {
            @Override
            public String toString(Trigger object) {
                return object.getDescription();
            }

            @Override
            public Trigger fromString(String string) {
                return null;
            }
        });
        // setManaged(false) as well as setVisible(false) keeps the hidden control out of layout,
        // so only the shown one sizes the shared cell.
        triggerCmb.setOnAction(event -> {
            ThreadHelper.moveToFXThread(() -> {
                Trigger newValue = triggerCmb.getSelectionModel().getSelectedItem();

                // ACTIVE compares against a port, while AP and BLDS compare a yes/no signal, so
                // each case shows the matching control.
                switch (newValue) {
                    case ACTIVE:
                        activePortCmb.setVisible(true);
                        activePortCmb.setManaged(true);
                        signalLed.setVisible(false);
                        signalLed.setManaged(false);
                        break;
                    case AP:
                    case BLDS:
                        signalLed.setVisible(true);
                        signalLed.setManaged(true);
                        activePortCmb.setVisible(false);
                        activePortCmb.setManaged(false);
                        break;
                }

            });
        });
        triggerCmb.getSelectionModel().selectFirst();

        customValueSelector = new CustomValueSelector();
        // The mode selector takes cell (1, 2); the value controls below only matter in its custom
        // mode.
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 2);

        activePortCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(activePortCmb, 225);
        activePortCmb.setItems(FXCollections.observableArrayList(Port.values()));
        activePortCmb.setConverter(new StringConverter<Port>() {
            @Override
            public String toString(Port object) {
                return object.getDescription();
            }

            @Override
            public Port fromString(String string) {
                return null;
            }
        });
        activePortCmb.getSelectionModel().selectFirst();

        signalLed = new OnOffLed(225, 25);
        signalLed.removeStandardTextListener();
        signalLed.setShowText(true);
        // The caption follows the selected state: PRESENT when selected, NOT PRESENT otherwise.
        signalLed.getText().textProperty().bind(
                Bindings.when(signalLed.selectedProperty())
                        .then("PRESENT")
                        .otherwise("NOT PRESENT")
        );
        // Starts hidden because ACTIVE is the first trigger in the list, and ACTIVE uses the port
        // combo box instead.
        signalLed.setVisible(false);
        signalLed.setManaged(false);

        // Both value controls share cell (1, 3) in a right-aligned StackPane, and the whole pane
        // is disabled unless the selector is in custom mode.
        StackPane stackPane = new StackPane(activePortCmb, signalLed);
        stackPane.setAlignment(Pos.CENTER_RIGHT);
        stackPane.disableProperty().bind(customValueSelector.customMode().not());
        GridPaneUtilities.replaceNode(grid, stackPane, 1, 3);
    }

    // ===========================  TriggerRebuilder  ===========================

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        // earsPort is required and must match the code of an entry in theItems; otherwise
        // IncompleteConfigurationException is thrown.
        Integer code = (Integer) configuration.get("earsPort");

        if (code == null) {
            throw new IncompleteConfigurationException();
        }

        EARSPortHolder toSelect = null;

        // The loop does not stop at a match, so if several entries share a code the last one is
        // selected.
        for (EARSPortHolder theItem : theItems) {

            if (theItem.getCode() != code) {
                continue;
            }

            toSelect = theItem;
        }

        if (toSelect == null) {
            throw new IncompleteConfigurationException();
        }

        portCmb.getSelectionModel().select(toSelect);

        // The trigger code is required as well.
        Integer triggerCode = (Integer) configuration.get(OBJ_EARS_TRIGGER);

        if (triggerCode == null) {
            throw new IncompleteConfigurationException();
        }

        Trigger trigger = Trigger.fromCode(triggerCode);
        triggerCmb.getSelectionModel().select(trigger);
        // Running the handler directly makes the right value control visible before its value is
        // restored.
        triggerCmb.getOnAction().handle(null);

        // The type of value depends on the trigger: an Integer port code for ACTIVE, a Boolean
        // signal state for AP and BLDS; a missing value restores all-values mode.
        switch (trigger) {

            case ACTIVE:
                Integer portCode = (Integer) configuration.get("value");

                if (portCode != null) {
                    customValueSelector.setCustomMode();
                    Port port = Port.fromCode(portCode);
                    activePortCmb.getSelectionModel().select(port);
                } else {
                    customValueSelector.setAllValuesMode();
                }
                break;

            case AP:
            case BLDS:
                Boolean signal = (Boolean) configuration.get("value");
                if (signal != null) {
                    customValueSelector.setCustomMode();
                    signalLed.setSelected(signal);
                } else {
                    customValueSelector.setAllValuesMode();
                }
                break;
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        HashMap<String, Object> map = new HashMap<>();

        EARSPortHolder selectedItem = portCmb.getSelectionModel().getSelectedItem();
        int portCode = selectedItem.getCode();
        String description = selectedItem.getDescription();
        // Both the port's description and its code are stored, but loadTrigger only reads
        // earsPort.
        map.put("earsDescription", description);
        map.put("earsPort", portCode);

        Trigger trigger = triggerCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_EARS_TRIGGER, trigger.getCode());

        // Builds a JSON-style array naming the status to watch. Example: port code 2 with trigger
        // AP gives ["status","ears_status",2,"audio_pilot"].
        StringBuilder obj = new StringBuilder();

        obj.append("[")
                .append("\"").append("status").append("\"")
                .append(",").append("\"").append("ears_status").append("\"")
                .append(",").append(portCode);

        // Each trigger appends its own field name and closes the array, ACTIVE with active and
        // BLDS with blds.
        switch (trigger) {

            case ACTIVE:
                obj.append(",").append("\"").append("active").append("\"").append("]");
                break;

            case AP:
                obj.append(",").append("\"").append("audio_pilot").append("\"").append("]");
                break;

            case BLDS:
                obj.append(",").append("\"").append("blds").append("\"").append("]");
                break;
        }

        map.put("obj", obj.toString());

        // In custom mode value holds the type loadTrigger expects for that trigger; in all-values
        // mode the key is left out.
        if (customValueSelector.isCustomMode()) {

            switch (trigger) {
                case ACTIVE:
                    Port activePort = activePortCmb.getSelectionModel().getSelectedItem();
                    int code = activePort.getCode();
                    map.put("value", code);
                    break;

                case AP:
                case BLDS:
                    boolean signal = signalLed.isSelected();
                    map.put("value", signal);
                    break;
            }
        }

        return map;
    }

    /**
     * Codes are stored under earsTrigger and must stay unchanged and unique; descriptions are only
     * for display.
     */
    public enum Trigger {
        ACTIVE(0, "Active Port"),
        AP(1, "Pilot Tone"),
        BLDS(2, "BLDS");
        /**
         * Reverse lookup filled once when the enum loads; fromCode returns null for an unknown
         * code.
         */
        private static final Map<Integer, Trigger> codes = new HashMap<>();

        static {
            for (Trigger c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        private final int code;
        private final String description;

        Trigger(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getCode() {
            return code;
        }

        public static Trigger fromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Ports offered as the expected active port; their codes 0 to 2 are what gets stored under
     * value.
     */
    public enum Port {
        MAIN(0, "Main"),
        BACKUP(1, "Backup"),
        DR(2, "DR");
        /**
         * Reverse lookup filled once when the enum loads; fromCode returns null for an unknown
         * code.
         */
        private static final Map<Integer, Port> codes = new HashMap<>();

        static {
            for (Port c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        private final int code;
        private final String description;

        Port(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static Port fromCode(int code) {
            return codes.get(code);
        }
    }

}
