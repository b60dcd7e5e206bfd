/*
 * Edits and serializes a trigger that watches one EARS port's status: which port, which condition
 * (active port, pilot tone or BLDS) and, optionally, the exact value to match. The inherited grid
 * gets a trigger combo, a value-mode selector and a shared cell that holds either a port combo or
 * a presence LED, depending on the chosen trigger. getConfiguration writes the selections into a
 * map, including an "obj" path string. loadTrigger reads the same keys back and fills the widgets.
 * "value" is written only in custom mode, and loadTrigger's use of a missing value to pick
 * all-values mode depends on that.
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
     * Map key for the numeric Trigger code; getConfiguration writes it and loadTrigger reads it
     * back.
     */
    public static String OBJ_EARS_TRIGGER = "earsTrigger";

    private ComboBox<Trigger> triggerCmb;
    /**
     * Visible only for AP and BLDS; its selected state is the signal presence stored as the
     * Boolean "value".
     */
    private OnOffLed signalLed;
    /**
     * Visible only for ACTIVE; its Port code is stored as the Integer "value".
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
        GUIHelper.setPrefWidth(triggerCmb, 225d);
        GridPaneUtilities.replaceNode(grid, triggerCmb, 1, 1);
        // The items follow declaration order, ACTIVE, AP, BLDS, so selectFirst below picks ACTIVE.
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
        // Visibility and managed are switched together, so the hidden node in the shared StackPane
        // cell also takes no layout space; the handler never reads its event.
        triggerCmb.setOnAction(event -> ThreadHelper.moveToFXThread(() -> {
            Trigger newValue = triggerCmb.getSelectionModel().getSelectedItem();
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
        }));
        triggerCmb.getSelectionModel().selectFirst();

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 2);

        activePortCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(activePortCmb, 225d);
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

        signalLed = new OnOffLed(225d, 25d);
        signalLed.removeStandardTextListener();
        signalLed.setShowText(true);
        // The label follows the LED state: selected shows "PRESENT", unselected "NOT PRESENT".
        signalLed.getText().textProperty().bind(Bindings.when(signalLed.selectedProperty()).then("PRESENT").otherwise("NOT PRESENT"));
        // Hidden at start to match the initial ACTIVE trigger, which shows the port combo instead.
        signalLed.setVisible(false);
        signalLed.setManaged(false);

        // Both value widgets sit in one grid cell, and the trigger handler keeps exactly one of
        // them visible.
        StackPane stackPane = new StackPane(activePortCmb, signalLed);
        stackPane.setAlignment(Pos.CENTER_RIGHT);
        // The value widgets are disabled unless custom mode is on, because getConfiguration stores
        // a value only in that mode.
        stackPane.disableProperty().bind(customValueSelector.customMode().not());
        GridPaneUtilities.replaceNode(grid, stackPane, 1, 3);
    }

    /**
     * Restores the widgets from a saved map and throws IncompleteConfigurationException when
     * "earsPort" or the trigger code is missing, or when no inherited port holder has the stored
     * code.
     */
    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        Integer code = (Integer) configuration.get("earsPort");
        if (code == null) {
            throw new IncompleteConfigurationException();
        }

        EARSPortHolder toSelect = null;
        // Scans every holder for one whose code equals the stored port code; when none matches,
        // toSelect stays null and the load fails below.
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

        Integer triggerCode = (Integer) configuration.get(OBJ_EARS_TRIGGER);
        if (triggerCode == null) {
            throw new IncompleteConfigurationException();
        }
        Trigger trigger = Trigger.fromCode(triggerCode);
        triggerCmb.getSelectionModel().select(trigger);
        // Runs the visibility handler directly, passing a null event that it never reads, so the
        // shown widget matches the loaded trigger.
        triggerCmb.getOnAction().handle(null);

        // The type of "value" depends on the trigger: an Integer Port code for ACTIVE, a Boolean
        // presence for AP and BLDS. If it is absent, the selector switches to all-values mode.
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

    /**
     * Builds a map with "earsDescription", "earsPort", the trigger code, the "obj" path and, in
     * custom mode only, "value". The port and trigger selections are read without null checks.
     */
    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        EARSPortHolder selectedItem = portCmb.getSelectionModel().getSelectedItem();
        int portCode = selectedItem.getCode();
        String description = selectedItem.getDescription();
        map.put("earsDescription", description);
        map.put("earsPort", portCode);

        Trigger trigger = triggerCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_EARS_TRIGGER, trigger.getCode());
        // Builds the status path. For example, port code 2 with trigger AP gives
        // ["status","ears_status",2,"audio_pilot"]; ACTIVE and BLDS end in "active" and "blds"
        // instead.
        StringBuilder obj = new StringBuilder();
        obj.append("[")
           .append("\"").append("status").append("\"")
           .append(",")
           .append("\"").append("ears_status").append("\"")
           .append(",")
           .append(portCode);
        switch (trigger) {
            case ACTIVE:
                obj.append(",")
                   .append("\"").append("active").append("\"")
                   .append("]");
                break;
            case AP:
                obj.append(",")
                   .append("\"").append("audio_pilot").append("\"")
                   .append("]");
                break;
            case BLDS:
                obj.append(",")
                   .append("\"").append("blds").append("\"")
                   .append("]");
                break;
        }
        map.put("obj", obj.toString());

        // When "value" is left out, loadTrigger reads that as all-values mode, so this key must
        // stay conditional.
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
     * Trigger choices with the numeric codes saved in configurations and the labels shown in the
     * combo.
     */
    public enum Trigger {
        ACTIVE(0, "Active Port"),
        AP(1, "Pilot Tone"),
        BLDS(2, "BLDS");

        /**
         * Code-to-constant lookup. It is filled in the static block after all constants exist, and
         * fromCode returns null for a code not in it.
         */
        private static final Map<Integer, Trigger> codes = new HashMap<>();

        static {
            for (Trigger value : values()) {
                codes.put(value.getCode(), value);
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
     * Port choices for the ACTIVE trigger. As with Trigger, fromCode returns null for an unknown
     * code.
     */
    public enum Port {
        MAIN(0, "Main"),
        BACKUP(1, "Backup"),
        DR(2, "DR");

        private static final Map<Integer, Port> codes = new HashMap<>();

        static {
            for (Port value : Port.values()) {
                codes.put(value.getCode(), value);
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
