/*
 * Lets the user pick a remote channel for an automator action that sets one property of that
 * channel, fixed by the target, and builds the stored configuration from the choice. The selector,
 * created in init, shows the channels and looks them up. getConfiguration saves the channel's
 * label and ordinals and builds one JSON set message per channel, or two for phones, with a
 * payload that refers to the current trigger's value. loadAction restores the selection from the
 * saved ordinals. The device type is read at call time, so commands follow the current device.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.api.ProdigyChannelsUtility;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorRemoteChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class RemoteChannelActionConfigurator extends Configurator implements ActionRebuilder {
    /**
     * Fixes which channel property the commands set; its upper-cased description is passed to the
     * command builder.
     */
    protected final RemoteJsonConfigurator.Target target;
    /**
     * Read each time a configuration is built, so the payload names the trigger selected at that
     * moment.
     */
    protected final ObservableStringValue triggerProperty;
    protected AutomatorRemoteChannelDropDownSelector selector;
    protected ObservableObjectValue<ProdigyType> deviceType;

    public RemoteChannelActionConfigurator(ObservableObjectValue<ProdigyType> deviceType, ObservableStringValue triggerProperty,
                                           RemoteJsonConfigurator.Target target) {
        super("RemoteChannelActionConfigurator.fxml");
        this.target = target;
        this.triggerProperty = triggerProperty;
        // init uses target to build the selector, so target is assigned before the call.
        init(deviceType);
    }

    @Override
    protected void initialize() {
        // components are created in init()
    }

    protected void init(ObservableObjectValue<ProdigyType> deviceType) {
        this.deviceType = deviceType;
        selector = new AutomatorRemoteChannelDropDownSelector(deviceType, target);
        GridPaneUtilities.replaceNode(grid, selector, 1, 0);
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();
        List<Integer> channelOrdinal = (List<Integer>) configuration.get("channelOrdinals");
        if (Objects.isNull(channelOrdinal)) {
            throw new IncompleteConfigurationException();
        }
        ChannelFX channelFX = selector.findChannel(channelOrdinal);
        if (Objects.isNull(channelFX)) {
            throw new IncompleteConfigurationException();
        }
        selector.setSelectedChannel(channelFX);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        clearHighlights(selector);
        ChannelFX selectedChannel = selector.getSelectedChannel();
        if (Objects.isNull(selectedChannel)) {
            highlightError(selector, true);
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        String systemLabel = selectedChannel.getSystemLabel();
        map.put("channelLabel", systemLabel);
        int[] buildingElementOrdinals = selectedChannel.getBuildingElementOrdinals();
        List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals)
                .boxed()
                .collect(Collectors.toList());
        map.put("channelOrdinals", ordinalsArray);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            String json;
            // Phones take a second message for the channel whose second ordinal is one higher, so
            // ordinals [4, 6] add a message for [4, 7]. Both messages are joined into one
            // newline-separated string.
            boolean isPhones = isPhones(selectedChannel);
            if (!isPhones) {
                JSONMessage jsonMessage = buildJSONMessage(selectedChannel);

                json = mapper.writeValueAsString(jsonMessage) + "\n";
            } else {
                // it will need two json objects
                JSONMessage jsonMessage = buildJSONMessage(selectedChannel);
                json = mapper.writeValueAsString(jsonMessage) + "\n";

                int thisIndex = buildingElementOrdinals[1];
                int nextIndex = thisIndex + 1;
                int[] asArray = {buildingElementOrdinals[0], nextIndex};
                List<Integer> nextOrdinals = Arrays.stream(asArray).boxed().toList();
                ChannelFX nextChannel = selector.findChannel(nextOrdinals);
                JSONMessage jsonMessage1 = buildJSONMessage(nextChannel);
                json += mapper.writeValueAsString(jsonMessage1) + "\n";
            }

            // Each message is serialized with a null payload. The loop replaces every literal null
            // in the text with a placeholder built from the trigger name, so a trigger T gives
            // ${T.val}. quoteReplacement keeps the $ and braces literal in replaceAll.
            while (json.contains("\"payload\":null")) {
                String currentTrigger = triggerProperty.get();
                String stringPayload = "${" + currentTrigger + ".val}";
                json = json.replaceAll("null", Matcher.quoteReplacement(stringPayload));
            }
            map.put("payload", json);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }

        return map;
    }

    /**
     * The payload is left null so that getConfiguration can put in the trigger reference.
     */
    private JSONMessage buildJSONMessage(ChannelFX channelFX) throws Exception {
        ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
        JSONMessage jsonMessage = new JSONMessage();
        jsonMessage.setType("set");
        String command = computeCommand(channelFX);
        JsonNode obj = mapper.readTree(command);
        jsonMessage.setObj(obj);
        jsonMessage.setPayload(JsonNodeFactory.instance.nullNode());
        return jsonMessage;
    }

    /**
     * Finds the device extension for the current device type, then has its channels utility build
     * the set command for this channel and the upper-cased target type.
     */
    protected String computeCommand(ChannelFX channelFX) {
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        ProdigyType currentDeviceType = deviceType.get();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(currentDeviceType.getType());

        String type = target.getDescription().toUpperCase(Locale.ROOT);
        ProdigyChannelsUtility channelsUtility = (ProdigyChannelsUtility) deviceGUIExtension.getChannelsUtility();
        return channelsUtility.buildChannelSetCommand(channelFX, type);
    }

    /**
     * Uses the same lookup as computeCommand and leaves it to the channels utility to decide
     * whether the channel counts as phones.
     */
    protected boolean isPhones(ChannelFX channelFX) {
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        ProdigyType currentDeviceType = deviceType.get();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(currentDeviceType.getType());

        ProdigyChannelsUtility channelsUtility = (ProdigyChannelsUtility) deviceGUIExtension.getChannelsUtility();
        return channelsUtility.isPhones(channelFX);
    }
}
