/*
 * Edits an action that sets the gain of one audio channel on the device. It extends the shared
 * channel-gain configurator with `ActionRebuilder` support. `loadAction` restores the channel and
 * gain from a stored configuration map. `getConfiguration` produces such a map, including the
 * device JSON commands, one per line. For phones, a second command targets the paired channel.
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
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.ChannelGainConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelGainActionConfigurator extends ChannelGainConfigurator implements ActionRebuilder {

    public ChannelGainActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX){
        super.initWithDevice(virtualDeviceFX);
        // Moves the gain spinner into its grid cell after the parent class has created it.
        GridPaneUtilities.replaceNode(grid, gainSpinner, 1, 1);
    }

    @Override
    public void loadAction(ActionFX action) throws IncompleteConfigurationException {
        Map<String, Object> configuration = action.getConfiguration();

        // The channel is stored as a list of building-element ordinals and looked up again by the
        // selector. If the key is missing or no channel matches, the action cannot be rebuilt, and
        // the exception signals this to the caller.
        @SuppressWarnings("unchecked") final List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
        if(channelOrdinals == null){
            //TODO handle
            throw new IncompleteConfigurationException();
        }

        final ChannelFX channelFX = selector.findChannel(channelOrdinals);
        if(channelFX == null){
            //TODO handle
            throw new IncompleteConfigurationException();
        }
        selector.setSelectedChannel(channelFX);

        // The stored `value` is cast to `double`, so the map must hold a `Double` under this key.
        final double gain = (double) configuration.get("value");
        gainSpinner.setValue(gain);
    }

    @Override
    public Map<String, Object> getConfiguration(){

        // Old error highlights are cleared first, so only problems found in this call stay marked.
        clearHighlights(selector, gainSpinner);

        final ChannelFX selectedChannel = selector.getSelectedChannel();

        if(selectedChannel == null){
            highlightError(selector, true);
            return null;
        }

        // Map keys are `channelLabel`, `channelOrdinals` (the same list `loadAction` reads back),
        // `value` (the gain) and `json` (the device commands as text).
        Map<String, Object> map = new HashMap<>();

        final String systemLabel = selectedChannel.getSystemLabel();
        map.put("channelLabel", systemLabel);

        final int[] buildingElementOrdinals = selectedChannel.getBuildingElementOrdinals();
        List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals).boxed().collect(Collectors.toList());
        map.put("channelOrdinals", ordinalsArray);

        final Double gain = gainSpinner.getValue();
        map.put("value", gain);
        try {
            final ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            String json;

            final boolean isPhones = isPhones(selectedChannel);
            if(!isPhones) {
                final JSONMessage jsonMessage = buildJSONMessage(selectedChannel, gain);

                // Each command is serialized on its own line and ends with a newline, so several
                // commands can be joined into one string.
                final String firstCommand = mapper.writeValueAsString(jsonMessage) + "\n";
                json = firstCommand;
            } else {

                // Phones also get the gain applied to the paired channel

                final JSONMessage jsonMessage = buildJSONMessage(selectedChannel, gain);

                final String firstCommand = mapper.writeValueAsString(jsonMessage) + "\n";
                json = firstCommand;

                // Other channel
                final int[] nextOrdinals = new int[buildingElementOrdinals.length];
                for (int i = 0; i < buildingElementOrdinals.length; i++) {
                    int ordinal = buildingElementOrdinals[i];
                    nextOrdinals[i] = (i == 0) ? ordinal : ordinal + 1;
                }
                List<Integer> asList = Arrays.stream(nextOrdinals).boxed().toList();
                final ChannelFX nextChannel = selector.findChannel(asList);
                JSONMessage jsonMessage1 = buildJSONMessage(nextChannel, gain);

                final String secondCommand = mapper.writeValueAsString(jsonMessage1) + "\n";
                json += secondCommand;
            }

            map.put("json", json);

            return map;

        } catch (Exception e){
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Builds a "set" message whose object is the JSON tree parsed from `computeCommand` for the
     * channel, and whose payload is the gain as a numeric node.
     */
    private JSONMessage buildJSONMessage(ChannelFX channelFX, double toSet) throws Exception {
        ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
        final JSONMessage jsonMessage = new JSONMessage();
        jsonMessage.setType("set");
        final String command = computeCommand(channelFX);
        JsonNode obj = mapper.readTree(command);
        jsonMessage.setObj(obj);
        JsonNode payload = JsonNodeFactory.instance.numberNode(toSet);
        jsonMessage.setPayload(payload);
        return jsonMessage;
    }

}
