/*
 * Turns a channel trim setting into a stored automator action and turns a stored action back into
 * the form. getConfiguration takes the selector's channel and the trim spinner's value. It returns
 * a map with the label, the ordinals, a Double under "value" and a single newline-terminated JSON
 * "set" message with a numeric payload. loadAction reads the same "channelOrdinals" and "value"
 * keys back into the selector and spinner.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.ChannelTrimConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelTrimActionConfigurator extends ChannelTrimConfigurator implements ActionRebuilder {

    public ChannelTrimActionConfigurator(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDevice) {
        // The parent's setup runs before the spinner is moved to column 1, row 1 of the grid.
        super.initWithDevice(virtualDevice);

        // Reposition the trim spinner to a different position in the grid
        GridPaneUtilities.replaceNode(grid, trimSpinner, 1, 1);
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException{
        Map<String, Object> configuration = actionFX.getConfiguration();

        @SuppressWarnings("unchecked")
        List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
        // Missing ordinals or a channel that cannot be found both report the stored action as
        // incomplete.
        if (channelOrdinals == null) {
            throw new IncompleteConfigurationException();
        }

        ChannelFX channel = selector.findChannel(channelOrdinals);
        if (channel == null) {
            throw new IncompleteConfigurationException();
        }
        selector.setSelectedChannel(channel);

        // getConfiguration stores the value as a Double, and this cast unboxes it.
        double trim = (double) configuration.get("value");
        trimSpinner.setValue(trim);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Marks from an earlier attempt are cleared so that only the current problem stays
        // highlighted.
        clearHighlights(selector, trimSpinner);

        ChannelFX channel = selector.getSelectedChannel();
        if (channel == null) {
            highlightError(selector, true);
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();

        String label = channel.getSystemLabel();
        map.put("channelLabel", label);

        int[] ordinals = channel.getBuildingElementOrdinals();
        List<Integer> ordinalsArray = Arrays.stream(ordinals).boxed().collect(Collectors.toList());
        map.put("channelOrdinals", ordinalsArray);

        Double trim = trimSpinner.getValue();

        // "value" is set before the JSON is built, so loadAction can restore the spinner without
        // parsing the message.
        map.put("value", trim);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            String json = computeCommand(channel);
            // The command text is parsed into a tree so that it is embedded as a JSON object, not
            // as a quoted string.
            JsonNode j = mapper.readTree(json);
            jsonMessage.setObj(j);

            JsonNode payload = JsonNodeFactory.instance.numberNode(trim);
            jsonMessage.setPayload(payload);

            // Write the message to string
            json = mapper.writeValueAsString(jsonMessage);
            // Add a new-line char to divide this message from the next one
            json += "\n";

            // "json" is added only after serialization succeeds; on any exception the error is
            // logged and null is returned.
            map.put("json", json);

            return map;
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return null;
    }

}
