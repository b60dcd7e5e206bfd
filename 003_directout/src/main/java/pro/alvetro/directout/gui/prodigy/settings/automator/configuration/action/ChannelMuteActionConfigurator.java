/*
 * Converts between a stored mute action and this editor's state. loadAction reads
 * "channelOrdinals" and "value", finds the channel through the inherited selector and sets
 * muteLed. getConfiguration does the reverse: it stores the channel label, the ordinals and the
 * value, and adds a "json" string with one "set" message per line. The stored value's type depends
 * on the channel category: an integer 0/1 for OUT channels and non-generator inputs, a boolean for
 * the others, with generator inputs storing the enable state (the inverse of mute). loadAction
 * casts values without checking, so both directions must keep these types in step.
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
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.ChannelMuteConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelMuteActionConfigurator extends ChannelMuteConfigurator implements ActionRebuilder {

    public ChannelMuteActionConfigurator(VirtualDeviceFX command) {
        super(command);
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDevice) {
        super.initWithDevice(virtualDevice);
        // add the toggle
        GridPaneUtilities.replaceNode(grid, muteLed, 1, 1);
    }

    @Override
    public void loadAction(ActionFX action) throws IncompleteConfigurationException {
        Map<String, Object> configuration = action.getConfiguration();
        // The list is read back exactly as getConfiguration stored it, as boxed building-element
        // ordinals.
        List<Integer> ordinals = (List<Integer>) configuration.get("channelOrdinals");
        if (ordinals == null)
            throw new IncompleteConfigurationException();

        // A stored channel that no longer matches any channel on the device counts as an
        // incomplete configuration, just like a missing ordinal list.
        ChannelFX channel = selector.findChannel(ordinals);
        if (channel == null)
            throw new IncompleteConfigurationException();

        selector.setSelectedChannel(channel);

        // Stays null only for a category none of the cases handle, which leads to the error log
        // below instead of touching the toggle.
        Boolean muted = null;
        ChannelCategory channelCategory = channel.getChannelCategory();
        switch (channelCategory) {
            case IN:
                boolean isGenerator = isGenerator(channel);
                if (isGenerator) {
                    // A missing or differently typed "value" fails on this cast or unboxing, not
                    // with IncompleteConfigurationException.
                    boolean enable = (boolean) configuration.get("value");
                    // yes, inverted due to "mute" check box shown/labeled for input generator
                    muted = !enable;
                } else {
                    int mutedAsInt = (int) configuration.get("value");
                    // Only the integer 1 means muted; 0 or any other number leaves the toggle
                    // unselected.
                    muted = mutedAsInt == 1;
                }
                break;
            case SUMMING_BUS:
            case MATRIX_MASTER:
            case MATRIX_SOURCE:
                muted = (boolean) configuration.get("value");
                break;
            case OUT:
                int mutedAsInt = (int) configuration.get("value");
                muted = mutedAsInt == 1;
                break;
            case DSP:
            case GROUP:
                muted = (boolean) configuration.get("value");
                break;
        }
        if (muted != null) {
            muteLed.setSelected(muted);
        } else {
            LogManager.getLogger().error("Shouldn't be here...");
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {

        // With no channel chosen the selector is highlighted and null is returned, which the
        // caller treats as an unfinished configuration.
        ChannelFX selectedChannel = selector.getSelectedChannel();
        if (selectedChannel == null) {
            highlightError(selector, true);
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();
        String systemLabel = selectedChannel.getSystemLabel();
        map.put("channelLabel", systemLabel);

        int[] buildingElementOrdinals = selectedChannel.getBuildingElementOrdinals();
        List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals).boxed().collect(Collectors.toList());
        map.put("channelOrdinals", ordinalsArray);

        boolean muted = muteLed.isSelected();

        try {
            ObjectMapper jsonMapper = AutomatorIOHelper.getJsonMapper();

            boolean isPhones = isPhones(selectedChannel);

            String json;
            if (!isPhones) {
                JSONMessage message = buildJSONMessage(selectedChannel, muted, map);
                // Each message is followed by a newline, so "json" holds one serialized message
                // per line.
                json = jsonMapper.writeValueAsString(message) + "\n";
            } else {
                JSONMessage message = buildJSONMessage(selectedChannel, muted, map);
                json = jsonMapper.writeValueAsString(message) + "\n";

                // phones also need the paired channel: every ordinal but the first is shifted by one
                int[] nextOrdinals = new int[buildingElementOrdinals.length];
                // Example: ordinals [3, 5, 2] become [3, 6, 3], and that list is looked up as the
                // paired channel.
                for (int i = 0; i < buildingElementOrdinals.length; i++) {
                    int ordinal = buildingElementOrdinals[i];
                    nextOrdinals[i] = i == 0 ? ordinal : ordinal + 1;
                }
                List<Integer> asList = Arrays.stream(nextOrdinals).boxed().toList();
                ChannelFX nextChannel = selector.findChannel(asList);

                // This call also writes "value" into the map again, computed from this second
                // channel's category.
                message = buildJSONMessage(nextChannel, muted, map);
                json += jsonMapper.writeValueAsString(message) + "\n";
            }

            map.put("json", json);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
        return map;
    }
    /**
     * Builds a "set" message whose obj is parsed from the channel's command text and whose payload
     * encodes the mute state for its category. It writes the same value into theMap so that the
     * saved configuration matches what is sent.
     */
    private JSONMessage buildJSONMessage(ChannelFX channel, boolean muted, Map<String, Object> theMap) throws Exception {
        ObjectMapper jsonMapper = AutomatorIOHelper.getJsonMapper();

        JSONMessage message = new JSONMessage();
        message.setType("set");
        String command = computeCommand(channel);
        JsonNode obj = jsonMapper.readTree(command);
        message.setObj(obj);
        switch (channel.getChannelCategory()) {
            case IN:
                boolean isGenerator = isGenerator(channel);
                if (isGenerator) {
                    // Generator inputs take an enable flag, so muted=true is sent as false.
                    JsonNode payload = JsonNodeFactory.instance.booleanNode(!muted);
                    message.setPayload(payload);
                    theMap.put("value", !muted);
                } else {
                    // OUT channels and non-generator inputs take a number: 1 for muted, 0 for
                    // unmuted.
                    int mutedAsInt = muted ? 1 : 0;
                    JsonNode payload = JsonNodeFactory.instance.numberNode(mutedAsInt);
                    message.setPayload(payload);
                    theMap.put("value", mutedAsInt);
                }
                break;
            case SUMMING_BUS:
            case MATRIX_MASTER:
            case MATRIX_SOURCE:
            case DSP:
            case GROUP:
                JsonNode payload = JsonNodeFactory.instance.booleanNode(muted);
                message.setPayload(payload);
                theMap.put("value", muted);
                break;
            case OUT:
                int mutedAsInt = muted ? 1 : 0;
                payload = JsonNodeFactory.instance.numberNode(mutedAsInt);
                message.setPayload(payload);
                theMap.put("value", mutedAsInt);
                break;
        }
        return message;
    }
}
