/*
 * Shows a form for choosing a MADI slot and an action trigger, refills it from a saved action, and
 * turns the current choice back into a stored action. initialize builds both combo boxes and
 * preselects their first entries, so it must run before loadAction or getConfiguration touches
 * them. getConfiguration stores the two integer codes under the OBJ_ keys. It also builds a
 * newline-ended JSON "set" message: the object part comes from SetTriggerForAction.buildObj for
 * the slot, and the payload is the trigger code. loadAction reads those same two codes back into
 * the combo boxes.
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
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTriggerForAction;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public class MADIRedundancyActionConfigurator extends Configurator implements ActionRebuilder
{
    /**
     * Key for the slot code (0 or 1) in the configuration map, written by getConfiguration and
     * required by loadAction.
     */
    public static final String OBJ_MADI_SLOT = "madiSlot";
    /**
     * Key for the trigger's integer code in the configuration map.
     */
    public static final String OBJ_MADI_ACTION_TRIGGER = "madiActionTrigger";

    private ComboBox<ProdigyData.ActionTriggers> triggerCmb;
    private ComboBox<Slot> slotCmb;

    public MADIRedundancyActionConfigurator()
    {
        super("MADIRedundancyActionConfigurator.fxml");
    }

    @Override
    protected void initialize()
    {
        // The combo is created in code and put into the grid at cell (1, 0) through
        // GridPaneUtilities.
        slotCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(slotCmb, 225);
        GridPaneUtilities.replaceNode(grid, slotCmb, 1, 0);
        slotCmb.setItems(FXCollections.observableArrayList(Slot.values()));
        // Items show their description text, so MADI2 is listed as "MADI 2".
        slotCmb.setConverter(new StringConverter<>()
        {
            @Override
            public String toString(Slot object)
            {
                return object.getDescription();
            }

            @Override
            public Slot fromString(String string)
            {
                return null;
            }
        });
        // Preselecting means getConfiguration finds a selection even if the user never opens the
        // box; here that is MADI 1.
        slotCmb.getSelectionModel().selectFirst();

        triggerCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(triggerCmb, 225);
        GridPaneUtilities.replaceNode(grid, triggerCmb, 1, 1);
        triggerCmb.setItems(FXCollections.observableArrayList(ProdigyData.ActionTriggers.values()));
        triggerCmb.setConverter(new StringConverter<>()
        {
            @Override
            public String toString(ProdigyData.ActionTriggers object)
            {
                return object.getDescription();
            }

            @Override
            public ProdigyData.ActionTriggers fromString(String string)
            {
                return null;
            }
        });
        // As with the slot box, the first trigger is chosen by default so a selected item exists.
        triggerCmb.getSelectionModel().selectFirst();
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException
    {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // Stored values must be Integer objects because of the cast; a missing key gives null and
        // stops the load.
        Integer slotCode = (Integer) configuration.get(OBJ_MADI_SLOT);
        if (slotCode == null) {
            throw new IncompleteConfigurationException();
        }

        Integer triggerCode = (Integer) configuration.get(OBJ_MADI_ACTION_TRIGGER);
        if (triggerCode == null) {
            throw new IncompleteConfigurationException();
        }

        // Both keys are checked before either box changes, so an incomplete configuration leaves
        // both selections as they were.
        Slot slot = Slot.fromCode(slotCode);
        slotCmb.getSelectionModel().select(slot);

        ProdigyData.ActionTriggers trigger = ProdigyData.ActionTriggers.getFromCode(triggerCode);
        triggerCmb.getSelectionModel().select(trigger);
    }

    @Override
    public Map<String, Object> getConfiguration()
    {
        // The map ends with three entries: madiSlot, madiActionTrigger and "json". For example,
        // MADI 2 with a trigger of code t gives madiSlot=1 and madiActionTrigger=t.
        Map<String, Object> map = new HashMap<>();

        Slot slot = slotCmb.getSelectionModel().getSelectedItem();
        int slotCode = slot.getCode();
        map.put(OBJ_MADI_SLOT, slotCode);

        ProdigyData.ActionTriggers trigger = triggerCmb.getSelectionModel().getSelectedItem();
        int triggerCode = trigger.getCode();
        map.put(OBJ_MADI_ACTION_TRIGGER, triggerCode);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");
            // The object node is made by parsing the string that SetTriggerForAction builds for
            // the slot code. The payload is the trigger code as a plain JSON number.
            String command = SetTriggerForAction.buildObj(slotCode);
            JsonNode obj = mapper.readTree(command);
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(triggerCode);
            jsonMessage.setPayload(payload);
            // The trailing newline ends the message as one line of text.
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);
            return map;
        } catch (Exception e) {
            // If parsing or serialising fails, the error is logged and the method returns null
            // rather than a map without "json".
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Links each MADI slot to its numeric code and display text. The code is what gets saved and
     * sent.
     */
    public enum Slot
    {
        MADI1(0, "MADI 1"),
        MADI2(1, "MADI 2");

        private static final Map<Integer, Slot> codes;

        static {
            // In an enum, this static block runs after the constants are built, so values()
            // already holds both slots when the lookup map is filled.
            codes = new HashMap<>();
            for (MADIRedundancyActionConfigurator.Slot value : values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Slot(int code, String description)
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
         * Looks the code up in the map, so any code other than 0 or 1 returns null.
         */
        public static MADIRedundancyActionConfigurator.Slot fromCode(int code)
        {
            return codes.get(code);
        }
    }
}
