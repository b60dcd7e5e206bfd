/*
 * Abstract settings panel for an action that resets one network slot, with a single combo box
 * listing the slots the subclass offers through getSlotItems. getConfiguration stores the chosen
 * slot's code under "toReset", together with a ready-to-send JSON command built from that slot's
 * command string. loadAction reads the code back and selects the slot, refusing codes the subclass
 * does not offer. Slot ties together each slot's persisted code, its label and its device command.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public abstract class ResetSlotActionConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Key under which the selected slot's numeric code is stored and read back.
     */
    public static final String OBJ_TO_RESET = "toReset";
    private ComboBox<Slot> slotCmb;

    public ResetSlotActionConfigurator() {
        super("ResetSlotActionConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        slotCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(slotCmb, 225.0);
        // The slot box replaces the node at column 1, row 0 of the grid loaded from the FXML.
        GridPaneUtilities.replaceNode(grid, slotCmb, 1,0);
        slotCmb.setItems(getSlotItems());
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

        // The first offered slot is preselected, so whenever the subclass list is not empty the
        // panel starts with a slot chosen.
        slotCmb.getSelectionModel().selectFirst();

    }

    /**
     * Subclasses choose which slots are offered; loadAction rejects any stored slot that is not in
     * this list.
     */
    protected abstract ObservableList<Slot> getSlotItems();

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();
        Integer code = (Integer) configuration.get(OBJ_TO_RESET);

        if(code == null) throw new IncompleteConfigurationException();

        // Code 2 gives NET_3, and an unknown code gives null, which the list never contains, so
        // both unknown and unoffered codes end in the exception.
        Slot slot = Slot.fromCode(code);
        if(!slotCmb.getItems().contains(slot))
            throw new IncompleteConfigurationException();

        slotCmb.getSelectionModel().select(slot);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        HashMap<String, Object> map = new HashMap<>();

        Slot slot = slotCmb.getSelectionModel().getSelectedItem();
        int code = slot.getCode();
        map.put(OBJ_TO_RESET, code);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            // The message has type "cmd" and the slot's command as a text payload; for NET_3 the
            // payload is "resetAoIP3".
            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("cmd");

            String command = slot.getCommand();

            JsonNode payload = JsonNodeFactory.instance.textNode(command);
            jsonMessage.setPayload(payload);

            // The message is serialized with the automator's shared mapper, and a newline is
            // appended to end it.
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);
        }catch (Exception e){
            LogManager.getLogger().error(e.getMessage(), e);
            // If serialization fails, the error is logged and null is returned, so the action is
            // treated as not configured.
            return null;
        }


        return map;
    }

    /**
     * Network slots that can be reset: the code is what gets persisted, the description is the
     * text shown, and the command is the payload sent to the device.
     */
    public enum Slot {

        NET_1(0, "Network 1", "resetAoIP1"),
        NET_2(1, "Network 2", "resetAoIP2"),
        NET_3(2, "Network 3", "resetAoIP3"),
        NET_4(3, "Network 4", "resetAoIP4"),
        NET_5(4, "Network 5", "resetAoIP5"),
        NET_6(5, "Network 6", "resetAoIP6");

        /**
         * Reverse lookup from persisted code to slot, filled once from all constants when the enum
         * loads.
         */
        private static final Map<Integer, Slot> codes;
        static
        {
            codes = new HashMap<>();
            for(Slot slot:Slot.values()){
                codes.put(slot.getCode(), slot);
            }
        }

        private final int code;
        private final String description;
        private final String command;

        Slot(int code, String description, String command)
        {
            this.code = code;
            this.description = description;
            this.command = command;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getCommand() {
            return command;
        }

        public static Slot fromCode(int code)
        {
            return Slot.codes.get(code);
        }
    }
}
