/*
 * Abstract base for actions that select an entry of an input manager. The inherited selector holds
 * the chosen entry, and this class turns that choice into a stored map plus a "set" JSON message.
 * getConfiguration records the entry number and the number of its input manager. loadAction uses
 * those two numbers to find the entry again in the selector's lists and select it.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerManual;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerActionConfigurator extends InputManagerConfigurator implements ActionRebuilder {
    protected InputManagerActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initialize() {
        // The shared label reads "Target" for action configurators.
        label.setText("Target");
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        Integer inMngNumber = (Integer) configuration.get("inMngOrdinal");
        Integer entryNumber = (Integer) configuration.get("entryOrdinal");

        // Both keys are required; if either is absent, nothing is selected.
        if (inMngNumber == null || entryNumber == null) throw new IncompleteConfigurationException();

        List<? extends ProdigyInputManagerFacade> inputManagers = selector.getInputManagers();
        // The stored numbers are used directly as list indices, first into the selector's input
        // managers, then into that manager's entries; an index outside a list makes get throw.
        ProdigyInputManagerFacade inputManagerFacade = inputManagers.get(inMngNumber);
        ProdigyInputManagerEntryFacade selectedEntry = inputManagerFacade.getEntriesUnmodifiable().get(entryNumber);

        selector.setSelectedEntry(selectedEntry);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        ProdigyInputManagerEntryFacade entry = selector.getSelectedEntry();
        if (entry == null) {
            // With no entry chosen, the selector is highlighted and no configuration is produced.
            highlightError(selector, true);
            return null;
        }
        int entryNumber = entry.getNumber();
        Map<String, Object> map = new HashMap<>();
        map.put("entryOrdinal", entryNumber);

        ProdigyInputManagerFacade inputManagerFacade = entry.getInputManagerFacade();
        int inMngNumber = inputManagerFacade.getNumber();
        map.put("inMngOrdinal", inMngNumber);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            // obj addresses the input manager by its number, and the payload carries the entry
            // number as a JSON number.
            String command = SetInputManagerManual.buildObj(inMngNumber);
            JsonNode obj = mapper.readTree(command);
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(entryNumber);
            jsonMessage.setPayload(payload);

            // Newline-terminated like the other action messages; any exception while building it
            // is logged and null returned.
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);

            return map;
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
