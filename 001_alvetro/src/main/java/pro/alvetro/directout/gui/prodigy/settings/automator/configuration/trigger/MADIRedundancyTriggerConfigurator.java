/*
 * Edits one automator trigger that fires on the device's MADI redundancy setting and converts it
 * to and from a saved configuration map. `initialize` builds a trigger combo, a
 * `CustomValueSelector` and two value combos (priority and force) that share one grid cell.
 * Bindings decide which value combo shows: the selected trigger picks the combo, and the
 * selector's custom mode enables it. `loadTrigger` fills the controls from a saved map.
 * `getConfiguration` writes the same keys back, so the two methods must agree on key names and
 * codes. The nested enums map saved integer codes to constants and display text.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyMode;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class MADIRedundancyTriggerConfigurator extends Configurator implements TriggerRebuilder {

    /**
     * Key under which the trigger's code (1 or 2) is saved. `loadTrigger` throws
     * `IncompleteConfigurationException` when this key is missing.
     */
    public static final String OBJ_MADI_RED_TRIGGER = "madiRedTrigger";

    private ComboBox<Trigger> triggerCmb;
    private CustomValueSelector customValueSelector;
    private ComboBox<Priority> priorityCmb;
    private ComboBox<Force> forceCmb;

    public MADIRedundancyTriggerConfigurator() {
        super("MADIRedundancyTriggerConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        // The trigger combo goes at column 1, row 0 and replaces whatever node the FXML grid holds
        // there.
        triggerCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(triggerCmb, 225.0f);
        GridPaneUtilities.replaceNode(grid, triggerCmb, 1, 0);

        triggerCmb.setItems(FXCollections.observableArrayList(Trigger.values()));
        triggerCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Trigger object) {
                return object.getDescription();
            }

            @Override
            public Trigger fromString(String string) {
                return null;
            }
        });
        // Preselecting the first item means a fresh configurator shows PRIORITY, so
        // `getConfiguration` has a trigger to read even if the user never touches the combo.
        triggerCmb.getSelectionModel().selectFirst();

        // The selector chooses between matching any value and matching one custom value. Its
        // `customMode` property drives the bindings below.
        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);

        priorityCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(priorityCmb, 225.0f);

        priorityCmb.setItems(FXCollections.observableArrayList(Priority.values()));
        priorityCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Priority object) {
                return object.getDescription();
            }

            @Override
            public Priority fromString(String string) {
                return null;
            }
        });
        priorityCmb.getSelectionModel().selectFirst();

        forceCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(forceCmb, 225.0f);

        forceCmb.setItems(FXCollections.observableArrayList(Force.values()));
        forceCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Force object) {
                return object.getDescription();
            }

            @Override
            public Force fromString(String string) {
                return null;
            }
        });
        forceCmb.getSelectionModel().selectFirst();

        // Both value combos sit in one `StackPane` at column 1, row 2. The visibility bindings
        // below show only the one that matches the selected trigger.
        StackPane stackPane = new StackPane(priorityCmb, forceCmb);
        stackPane.setAlignment(Pos.CENTER_RIGHT);

        // In all-values mode the pane is disabled, so no value can be picked, and
        // `getConfiguration` then leaves out the "value" key.
        stackPane.disableProperty().bind(customValueSelector.customMode().not());

        GridPaneUtilities.replaceNode(grid, stackPane, 1, 2);

        // Both visible and managed are bound, so a hidden combo also takes no layout space. For
        // example, selecting FORCE shows `forceCmb` and removes `priorityCmb` from the pane's
        // layout.
        BooleanBinding priorityTrigger = triggerCmb.getSelectionModel().selectedItemProperty().isEqualTo(Trigger.PRIORITY);
        priorityCmb.visibleProperty().bind(priorityTrigger);
        priorityCmb.managedProperty().bind(priorityTrigger);

        BooleanBinding forceTrigger = triggerCmb.getSelectionModel().selectedItemProperty().isEqualTo(Trigger.FORCE);
        forceCmb.visibleProperty().bind(forceTrigger);
        forceCmb.managedProperty().bind(forceTrigger);
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        // The saved code is cast to `Integer` and mapped through `Trigger.fromCode`: 1 gives
        // PRIORITY and 2 gives FORCE.
        Integer triggerCode = (Integer) configuration.get(OBJ_MADI_RED_TRIGGER);
        if(triggerCode == null) {
            throw new IncompleteConfigurationException();
        }
        Trigger trigger = Trigger.fromCode(triggerCode);
        triggerCmb.getSelectionModel().select(trigger);

        // Both triggers save their value under the same "value" key, and the trigger decides
        // whether it is read as a `Priority` or a `Force` code. A present value selects custom
        // mode; an absent one selects all-values mode.
        switch(trigger) {
            case PRIORITY -> {
                Integer priorityCode = (Integer) configuration.get("value");
                if(priorityCode != null) {
                    Priority priority = Priority.fromCode(priorityCode);
                    priorityCmb.getSelectionModel().select(priority);
                    customValueSelector.setCustomMode();
                } else {
                    customValueSelector.setAllValuesMode();
                }
            }
            case FORCE -> {
                Integer forceCode = (Integer) configuration.get("value");
                if(forceCode != null) {
                    Force force = Force.fromCode(forceCode);
                    forceCmb.getSelectionModel().select(force);
                    customValueSelector.setCustomMode();
                } else {
                    customValueSelector.setAllValuesMode();
                }
            }
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // The map holds the trigger code, an "obj" string built by the matching command class, and
        // "value" only in custom mode. `loadTrigger` reads back the trigger code and "value".
        HashMap<String, Object> map = new HashMap<>();

        Trigger trigger = triggerCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_MADI_RED_TRIGGER, trigger.getCode());

        switch(trigger) {
            case PRIORITY -> {
                String obj = SetMadiRedundancyMode.buildObj();
                map.put("obj", obj);
            }
            case FORCE -> {
                String obj = SetMadiRedundancyForceSource.buildObj();
                map.put("obj", obj);
            }
        }

        // Only the combo that matches the trigger is read. The other combo's selection is ignored
        // even though it keeps its state.
        if(customValueSelector.isCustomMode()) {
            switch (trigger) {
                case PRIORITY -> {
                    Priority priority = priorityCmb.getSelectionModel().getSelectedItem();
                    map.put("value", priority.getCode());
                }
                case FORCE -> {
                    Force force = forceCmb.getSelectionModel().getSelectedItem();
                    map.put("value", force.getCode());
                }
            }
        }

        return map;
    }

    /**
     * These codes are what `getConfiguration` saves and `loadTrigger` looks up, so changing them
     * changes how saved maps are read.
     */
    public enum Trigger {
        PRIORITY(1, "Priority"),
        FORCE(2, "Force");

        /**
         * The static block fills the map after all constants exist. `fromCode` is a plain lookup
         * that returns null for a code with no constant. If two constants shared a code, the later
         * one in declaration order would win.
         */
        private static final Map<Integer, Trigger> codes = new HashMap<>();

        static {
            for (Trigger value : Trigger.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Trigger(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static Trigger fromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Each code is taken from `ProdigyData.MadiRedundancy`, so the saved "value" is that
     * device-side code. `NO_PRIORITY` uses `PRIORITY_XOR`'s code.
     */
    public enum Priority {
        PRIORITY_OFF(ProdigyData.MadiRedundancy.PRIORITY_OFF.getCode(), "Priority OFF"),
        NO_PRIORITY(ProdigyData.MadiRedundancy.PRIORITY_XOR.getCode(), "No Priority"),
        MADI1(ProdigyData.MadiRedundancy.PRIORITY_MADI1.getCode(), "MADI 1 with Priority"),
        MADI2(ProdigyData.MadiRedundancy.PRIORITY_MADI2.getCode(), "MADI 2 with Priority");

        /**
         * This is built the same way as Trigger's map, with codes from `ProdigyData`, and
         * `fromCode` returns null when no constant matches.
         */
        private static final Map<Integer, Priority> codes = new HashMap<>();

        static {
            for (Priority value : Priority.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Priority(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static Priority fromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Force codes come from `ProdigyData.ForceMadiRedundancy`. `OFF` is shown as "None", and its
     * code is still saved when chosen in custom mode.
     */
    public enum Force {
        OFF(ProdigyData.ForceMadiRedundancy.FORCE_OFF.getCode(), "None"),
        MADI1(ProdigyData.ForceMadiRedundancy.FORCE_MADI1.getCode(), "Force to MADI 1"),
        MADI2(ProdigyData.ForceMadiRedundancy.FORCE_MADI2.getCode(), "Force to MADI 2");

        private static final Map<Integer, Force> codes = new HashMap<>();

        static {
            for (Force value : Force.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Force(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static Force fromCode(int code) {
            return codes.get(code);
        }
    }

}
