/*
 * Turns a channel mute setting into a stored automator action and turns a stored action back into
 * the form. getConfiguration reads the selector's channel and the mute LED. It returns a map with
 * the channel label, its ordinals, a "value" and newline-terminated JSON "set" messages.
 * loadAction reads "channelOrdinals" and "value" from such a map back into the selector and LED.
 * The type of "value" depends on the channel category, so the switch in loadAction and the one in
 * buildJSONMessage must stay in step. Phones channels produce two messages, one for each channel
 * of the pair.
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

    public ChannelMuteActionConfigurator(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDevice) {
        // The parent's setup runs first, so the LED is moved within the layout that setup leaves.
        super.initWithDevice(virtualDevice);

        // I need to reposition the mute led to a different position in the grid
        GridPaneUtilities.replaceNode(grid, muteLed, 1, 1);
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        @SuppressWarnings("unchecked")
        List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
        // Without ordinals the action cannot be tied to a channel, so it is reported as incomplete
        // instead of filling part of the form.
        if (channelOrdinals == null) {
            throw new IncompleteConfigurationException();
        }

        ChannelFX channel = selector.findChannel(channelOrdinals);
        // A null lookup result is treated the same as missing ordinals.
        if (channel == null) {
            throw new IncompleteConfigurationException();
        }
        selector.setSelectedChannel(channel);

        Boolean muted = null;
        ChannelCategory channelCategory = channel.getChannelCategory();

        // This reverses buildJSONMessage. For example, a generator input stored as true (enabled)
        // loads as muted = false, and a non-generator input stored as 1 loads as muted = true; any
        // other integer loads as unmuted.
        switch (channelCategory) {
            case IN:
                boolean generator = isGenerator(channel);
                if (generator) {
                    boolean enable = (boolean) configuration.get("value");
                    muted = !enable;
                } else {
                    int mutedAsInt = (int) configuration.get("value");
                    muted = (mutedAsInt == 1);
                }
                break;
            case OUT:
                int mutedAsInt = (int) configuration.get("value");
                muted = (mutedAsInt == 1);
                break;
            case GROUP:
            case SUMMING_BUS:
            case MATRIX_MASTER:
            case MATRIX_SOURCE:
            case DSP:
                muted = (boolean) configuration.get("value");
                break;
        }

        // muted is still null only when the category matches none of the cases; the LED then keeps
        // its previous state.
        if (muted != null) {
            muteLed.setSelected(muted);
        } else {
            LogManager.getLogger().error("Shouldn't be here...");
        }
    }


    @Override
    public Map<String, Object> getConfiguration() {
        ChannelFX channel = selector.getSelectedChannel();
        // A null return tells DeviceActionConfigurator.getConfiguration that the action is
        // incomplete, and the selector is marked.
        if (channel == null) {
            highlightError(selector, true);
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();

        String label = channel.getSystemLabel();
        map.put("channelLabel", label);

        // Ordinals are stored as a List<Integer> because loadAction casts the stored object back
        // to that type.
        int[] ordinals = channel.getBuildingElementOrdinals();
        List<Integer> ordinalsArray = Arrays.stream(ordinals).boxed().collect(Collectors.toList());
        map.put("channelOrdinals", ordinalsArray);

        // The LED is read once, so every message built below carries the same mute state.
        boolean muted = muteLed.isSelected();

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            String json;
            boolean phones = isPhones(channel);
            if (!phones) {
                // Besides returning the message, buildJSONMessage writes the encoded "value" into
                // map.
                JSONMessage jsonMessage = buildJSONMessage(channel, muted, map);

                // Write the message to string
                json = mapper.writeValueAsString(jsonMessage);
                // Add a new-line char to divide this message from the next one
                json += "\n";
            } else {
                // Phones: also send the same mute to the next channel of the pair
                JSONMessage jsonMessage = buildJSONMessage(channel, muted, map);
                json = mapper.writeValueAsString(jsonMessage);
                json += "\n";

                // The partner keeps the first ordinal and takes the next second ordinal: for
                // ordinals {3, 4} it looks up {3, 5}. This needs at least two ordinals.
                int primaryPhones = ordinals[1];
                int[] ords = { ordinals[0], primaryPhones + 1 };
                List<Integer> phOrdinals = Arrays.stream(ords).boxed().collect(Collectors.toList());
                ChannelFX phChannel = selector.findChannel(phOrdinals);

                // Reusing map makes this call rewrite "value" from the partner channel's category
                // and the same muted flag.
                JSONMessage phJsonMessage = buildJSONMessage(phChannel, muted, map);
                json += mapper.writeValueAsString(phJsonMessage);
                json += "\n";
            }

            // json holds one line per message. The map is returned only if every message is
            // serialized; otherwise the exception is logged and null is returned below.
            map.put("json", json);
            return map;

        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Builds a "set" message whose obj is the channel's command parsed from computeCommand's text,
     * and whose payload is muted encoded for the channel's category. The same encoded value goes
     * into theMap under "value" so that loadAction can reverse it.
     */
    private JSONMessage buildJSONMessage(ChannelFX channel, boolean muted, Map<String, Object> theMap) throws Exception {
        ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

        JSONMessage jsonMessage = new JSONMessage();
        jsonMessage.setType("set");

        String json = computeCommand(channel);
        JsonNode j = mapper.readTree(json);
        jsonMessage.setObj(j);

        ChannelCategory channelCategory = channel.getChannelCategory();
        switch (channelCategory) {
            case IN:
                boolean generator = isGenerator(channel);
                if (generator) {
                    // Generators take an enable flag instead of a mute flag
                    JsonNode payload = JsonNodeFactory.instance.booleanNode(!muted);
                    jsonMessage.setPayload(payload);
                    theMap.put("value", (!muted));
                } else {
                    // Maps true to 1 and false to 0, the form that loadAction compares with 1.
                    int mutedAsInt = muted ? 1 : 0;
                    JsonNode payload = JsonNodeFactory.instance.numberNode(mutedAsInt);
                    jsonMessage.setPayload(payload);
                    theMap.put("value", mutedAsInt);
                }
                break;
            case OUT:
                int mutedAsInt = muted ? 1 : 0;
                JsonNode payload = JsonNodeFactory.instance.numberNode(mutedAsInt);
                jsonMessage.setPayload(payload);
                theMap.put("value", mutedAsInt);
                break;
            case GROUP:
            case SUMMING_BUS:
            case MATRIX_MASTER:
            case MATRIX_SOURCE:
            case DSP:
                // payload was declared in the OUT case; Java scopes it to the whole switch block,
                // so it is only assigned here.
                payload = JsonNodeFactory.instance.booleanNode(muted);
                jsonMessage.setPayload(payload);
                theMap.put("value", muted);
                break;
        }

        return jsonMessage;
    }
}
