/*
 * Builds a two-row form for a MADI redundancy action, with a slot picker in row 0 and a trigger
 * picker in row 1 of the grid loaded from the FXML, and converts between that form and a stored
 * action configuration. loadAction reads integer codes from the configuration map and selects the
 * matching enum constants. getConfiguration does the reverse and also adds a newline-terminated
 * JSON "set" message under "json", whose obj comes from the slot and whose payload is the trigger
 * code. Both methods use the combo boxes, so initialize must have run first.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTriggerForAction;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public class MADIRedundancyActionConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Map keys shared by loadAction and getConfiguration; getConfiguration writes the slot under
     * the literal "madiSlot", which must stay equal to this constant for a saved action to load
     * back.
     */
    public static final String OBJ_MADI_SLOT = "madiSlot";
    public static final String OBJ_MADI_ACTION_TRIGGER = "madiActionTrigger";

    private ComboBox<ASMData.ActionTriggers> triggerCmb;
    private ComboBox<Slot> slotCmb;

    public MADIRedundancyActionConfigurator() {
        super("MADIRedundancyActionConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        slotCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(slotCmb, 225.0);
        // The new combo takes the place of the node at column 1, row 0 of the grid.
        GridPaneUtilities.replaceNode(grid, slotCmb, 1, 0);
        slotCmb.setItems(FXCollections.observableArrayList(Slot.values()));
        // Only toString is used to show each slot's description; fromString always returns null.
        slotCmb.setConverter(new StringConverter<Slot>() {
            @Override
            public String toString(Slot object) {
                return object.getDescription();
            }

            @Override
            public Slot fromString(String string) {
                return null;
            }
        });
        // Preselecting MADI 1 gives getConfiguration a slot even when loadAction never ran.
        slotCmb.getSelectionModel().selectFirst();

        triggerCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(triggerCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, triggerCmb, 1, 1);
        triggerCmb.setItems(FXCollections.observableArrayList(ASMData.ActionTriggers.values()));
        triggerCmb.setConverter(new StringConverter<ASMData.ActionTriggers>() {
            @Override
            public String toString(ASMData.ActionTriggers object) {
                return object.getDescription();
            }

            @Override
            public ASMData.ActionTriggers fromString(String string) {
                return null;
            }
        });
        triggerCmb.getSelectionModel().selectFirst();
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // A missing key raises IncompleteConfigurationException; a value stored as something other
        // than Integer fails on the cast instead.
        Integer slotCode = (Integer) configuration.get(OBJ_MADI_SLOT);
        if(slotCode == null) {
            throw new IncompleteConfigurationException();
        }

        Integer triggerCode = (Integer) configuration.get(OBJ_MADI_ACTION_TRIGGER);
        if(triggerCode == null) {
            throw new IncompleteConfigurationException();
        }

        // fromCode knows only codes 0 and 1 and returns null for any other code.
        Slot slot = Slot.fromCode(slotCode);
        slotCmb.getSelectionModel().select(slot);

        ASMData.ActionTriggers trigger = ASMData.ActionTriggers.getFromCode(triggerCode);
        triggerCmb.getSelectionModel().select(trigger);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        // Reads the current selections, which initialize preset and loadAction may have changed.
        Slot slot = slotCmb.getSelectionModel().getSelectedItem();
        int slotCode = slot.getCode();
        map.put("madiSlot", slotCode);

        ASMData.ActionTriggers trigger = triggerCmb.getSelectionModel().getSelectedItem();
        int triggerCode = trigger.getCode();
        map.put(OBJ_MADI_ACTION_TRIGGER, triggerCode);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            // The slot code picks the target of the command, for example 1 for MADI 2; readTree
            // requires buildObj to return valid JSON text.
            String commandName = SetTriggerForAction.buildObj(slotCode);
            JsonNode obj = mapper.readTree(commandName);
            jsonMessage.setObj(obj);

            // The payload is the trigger's numeric code, the same value stored under
            // OBJ_MADI_ACTION_TRIGGER.
            JsonNode payload = JsonNodeFactory.instance.numberNode(triggerCode);
            jsonMessage.setPayload(payload);

            String json = mapper.writeValueAsString(jsonMessage);
            // A trailing newline ends the message text stored under "json".
            json += "\n";
            map.put("json", json);

            return map;

        } catch (Exception t) {
            // Any failure while building the message is logged and discards the whole map, so
            // callers get null rather than a map without "json".
            LogManager.getLogger().error(t.getMessage(), t);
            return null;
        }
    }

    /**
     * Slot codes are 0 for MADI 1 and 1 for MADI 2; the static map turns a stored code back into a
     * constant.
     */
    public enum Slot {
        MADI1(0, "MADI 1"),
        MADI2(1, "MADI 2");

        private static final Map<Integer, Slot> codes;

        static {
            // The lookup map is filled once, when the enum class is initialised, from every
            // constant's code.
            codes = new HashMap<>();
            for(Slot value : Slot.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Slot(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static Slot fromCode(int code) {
            return codes.get(code);
        }
    }
}
