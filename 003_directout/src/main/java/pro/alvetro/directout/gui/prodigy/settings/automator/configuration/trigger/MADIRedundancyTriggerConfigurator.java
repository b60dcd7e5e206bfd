/*
 * Builds a JavaFX form for a MADI redundancy trigger and converts between its widgets and a
 * configuration map. initialize places a trigger-type combo, a CustomValueSelector and a stacked
 * pair of priority and force combos into the inherited grid. Bindings show only the combo that
 * matches the selected trigger, and they disable both unless the selector is in custom mode.
 * loadTrigger copies a TriggerFX map into those widgets. getConfiguration writes them back out as
 * the trigger code, an "obj" string from the matching command class and an optional "value". The
 * three nested enums map integer codes to display text and back through static lookup maps.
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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyMode;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class MADIRedundancyTriggerConfigurator extends Configurator implements TriggerRebuilder
{
    /**
     * Map key for the trigger type code; loadTrigger requires it and getConfiguration always
     * writes it.
     */
    public static final String OBJ_MADI_RED_TRIGGER = "madiRedTrigger";
    private ComboBox<Trigger> triggerCmb;
    private CustomValueSelector customValueSelector;
    private ComboBox<Priority> priorityCmb;
    private ComboBox<Force> forceCmb;

    public MADIRedundancyTriggerConfigurator() { super("MADIRedundancyTriggerConfigurator.fxml"); }

    @Override
    protected void initialize()
    {
        // Created in code and swapped into grid column 1, row 0, in place of whatever node the
        // FXML put there.
        triggerCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(triggerCmb, 225);
        GridPaneUtilities.replaceNode(grid, triggerCmb, 1, 0);
        triggerCmb.setItems(FXCollections.observableArrayList(Trigger.values()));
        // The converter renders each enum by its description; fromString yields null, so the combo
        // is driven by selection, not typed text.
        triggerCmb.setConverter(new StringConverter<Trigger>()
        {
            @Override
            public String toString(Trigger object)
            {
                return object.getDescription();
            }

            @Override
            public Trigger fromString(String string)
            {
                return null;
            }
        });
        // Selecting PRIORITY up front gives getConfiguration a trigger to read even if loadTrigger
        // never runs, since it dereferences the selection without a null check.
        triggerCmb.getSelectionModel().selectFirst();

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);

        priorityCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(priorityCmb, 225);
        priorityCmb.setItems(FXCollections.observableArrayList(Priority.values()));
        priorityCmb.setConverter(new StringConverter<Priority>()
        {
            @Override
            public String toString(Priority object)
            {
                return object.getDescription();
            }

            @Override
            public Priority fromString(String string)
            {
                return null;
            }
        });
        priorityCmb.getSelectionModel().selectFirst();

        forceCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(forceCmb, 225);
        forceCmb.setItems(FXCollections.observableArrayList(Force.values()));
        forceCmb.setConverter(new StringConverter<Force>()
        {
            @Override
            public String toString(Force object)
            {
                return object.getDescription();
            }

            @Override
            public Force fromString(String string)
            {
                return null;
            }
        });
        forceCmb.getSelectionModel().selectFirst();

        // Both value combos share one grid cell; because their visible and managed flags follow
        // the trigger choice below, only one shows and takes space at a time.
        StackPane stackPane = new StackPane(priorityCmb, forceCmb);
        stackPane.setAlignment(Pos.CENTER_RIGHT);
        // Both combos stay disabled unless the selector is in custom mode, which matches
        // getConfiguration writing "value" only in that mode.
        stackPane.disableProperty().bind(customValueSelector.customMode().not());
        GridPaneUtilities.replaceNode(grid, stackPane, 1, 2);

        // For example, choosing FORCE turns this binding false, so priorityCmb is hidden and left
        // out of layout while forceCmb appears.
        BooleanBinding priorityTrigger = triggerCmb.getSelectionModel().selectedItemProperty().isEqualTo(Trigger.PRIORITY);
        priorityCmb.visibleProperty().bind(priorityTrigger);
        priorityCmb.managedProperty().bind(priorityTrigger);

        BooleanBinding forceTrigger = triggerCmb.getSelectionModel().selectedItemProperty().isEqualTo(Trigger.FORCE);
        forceCmb.visibleProperty().bind(forceTrigger);
        forceCmb.managedProperty().bind(forceTrigger);
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException
    {
        Map<String, Object> configuration = triggerFX.getConfiguration();
        // A missing trigger code means the stored configuration cannot be restored, so loading
        // stops with IncompleteConfigurationException.
        Integer triggerCode = (Integer) configuration.get(OBJ_MADI_RED_TRIGGER);
        if (triggerCode == null)
        {
            throw new IncompleteConfigurationException();
        }
        Trigger trigger = Trigger.fromCode(triggerCode);
        triggerCmb.getSelectionModel().select(trigger);

        switch (trigger)
        {
            case PRIORITY:
                // A present "value" selects the matching priority and switches to custom mode; an
                // absent one means the trigger applies to all values. For example, a value equal
                // to the PRIORITY_XOR code selects NO_PRIORITY.
                Integer priorityCode = (Integer) configuration.get("value");
                if (priorityCode != null)
                {
                    Priority priority = Priority.fromCode(priorityCode);
                    priorityCmb.getSelectionModel().select(priority);
                    customValueSelector.setCustomMode();
                }
                else
                {
                    customValueSelector.setAllValuesMode();
                }
                break;
            case FORCE:
                Integer forceCode = (Integer) configuration.get("value");
                if (forceCode != null)
                {
                    Force force = Force.fromCode(forceCode);
                    forceCmb.getSelectionModel().select(force);
                    customValueSelector.setCustomMode();
                }
                else
                {
                    customValueSelector.setAllValuesMode();
                }
                break;
        }
    }

    /**
     * The result always holds the trigger code. PRIORITY adds SetMadiRedundancyMode's obj string
     * and FORCE adds SetMadiRedundancyForceSource's. "value" is added only in custom mode. For
     * example, FORCE in custom mode with "Force to MADI 2" chosen gives madiRedTrigger 2, that
     * obj, and the FORCE_MADI_SECOND code.
     */
    @Override
    public Map<String, Object> getConfiguration()
    {
        Map<String, Object> map = new HashMap<>();
        String obj;
        Trigger trigger = triggerCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_MADI_RED_TRIGGER, trigger.getCode());
        switch (trigger)
        {
            case PRIORITY:
                obj = SetMadiRedundancyMode.buildObj();
                map.put("obj", obj);
                break;
            case FORCE:
                obj = SetMadiRedundancyForceSource.buildObj();
                map.put("obj", obj);
                break;
        }
        if (customValueSelector.isCustomMode())
        {
            switch (trigger)
            {
                case PRIORITY:
                    Priority priority = priorityCmb.getSelectionModel().getSelectedItem();
                    map.put("value", priority.getCode());
                    break;
                case FORCE:
                    Force force = forceCmb.getSelectionModel().getSelectedItem();
                    map.put("value", force.getCode());
                    break;
            }
        }
        return map;
    }

    /**
     * Codes 1 and 2 are the values stored under OBJ_MADI_RED_TRIGGER.
     */
    public enum Trigger
    {
        PRIORITY(1, "Priority"),
        FORCE(2, "Force");

        /**
         * Filled once when the enum is initialised, after all constants exist, so fromCode is a
         * single map lookup.
         */
        private static final Map<Integer,Trigger> codes = new HashMap<>();
        static { for (Trigger value : Trigger.values()) { codes.put(value.getCode(), value); } }
        private final int code;
        private final String description;
        Trigger(int code, String description)
        {
            this.code = code;
            this.description = description;
        }
        public int getCode()
        {
            return code;
        }
        public String getDescription()
        {
            return description;
        }
        /**
         * Returns null for a code with no constant, for example 3.
         */
        public static Trigger fromCode(int code)
        {
            return codes.get(code);
        }
    }

    /**
     * Codes come from ASMData.MadiRedundancy, so a stored value is that constant's code; only the
     * labels differ, e.g. PRIORITY_XOR is shown as "No Priority".
     */
    public enum Priority
    {
        PRIORITY_OFF(ASMData.MadiRedundancy.PRIORITY_OFF.getCode(), "Priority OFF"),
        NO_PRIORITY(ASMData.MadiRedundancy.PRIORITY_XOR.getCode(), "No Priority"),
        MADI1(ASMData.MadiRedundancy.PRIORITY_MADI_FIRST.getCode(),"MADI 1 with Priority"),
        MADI2(ASMData.MadiRedundancy.PRIORITY_MADI_SECOND.getCode(),"MADI 2 with Priority");

        /**
         * Keyed by code; if two constants shared a code, the later one in declaration order would
         * replace the earlier in this map.
         */
        private static final Map<Integer,Priority> codes = new HashMap<>();
        static { for (Priority value : Priority.values()) { codes.put(value.getCode(), value); } }
        private final int code;
        private final String description;

        Priority(int code, String description)
        {
            this.code = code;
            this.description = description;
        }

        public int getCode()
        {
            return code;
        }

        public String getDescription()
        {
            return description;
        }

        public static Priority fromCode(int code)
        {
            return codes.get(code);
        }
    }

    /**
     * Codes come from ASMData.ForceMadiRedundancy; OFF is shown as "None".
     */
    public enum Force
    {
        OFF(ASMData.ForceMadiRedundancy.FORCE_OFF.getCode(), "None"),
        MADI1(ASMData.ForceMadiRedundancy.FORCE_MADI_FIRST.getCode(), "Force to MADI 1"),
        MADI2(ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND.getCode(), "Force to MADI 2");

        private static final Map<Integer,Force> codes = new HashMap<>();
        static { for (Force value : Force.values()) { codes.put(value.getCode(), value); } }
        private final int code;
        private final String description;

        Force(int code, String description)
        {
            this.code = code;
            this.description = description;
        }

        public int getCode()
        {
            return code;
        }

        public String getDescription()
        {
            return description;
        }

        public static Force fromCode(int code)
        {
            return codes.get(code);
        }
    }
}
