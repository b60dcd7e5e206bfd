/*
 * Builds the stored configuration for an automator action that sets the gain or mute of one
 * channel on a remote device. The drop-down selector placed in the grid supplies the channel.
 * getConfiguration records the channel's label and ordinals, then asks the device's channels
 * utility for a set command and wraps it in a "set" JSON message whose null payload is replaced by
 * a trigger placeholder. loadAction restores the selection from the stored ordinals. The device
 * type property must hold a value before a configuration is built, because both command building
 * and the phones check read it.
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
import pro.alvetro.directout.api.ASMChannelsUtility;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorRemoteChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * Base configurator for remote channel control. Builds the JSON set command
 * for the selected remote channel through the device's ASMChannelsUtility,
 * according to the target specified in the constructor.
 */
public class RemoteChannelActionConfigurator extends Configurator
        implements ActionRebuilder {

    /**
     * Decides which set command is built: its description is uppercased and passed to the channels
     * utility, so GAIN becomes "GAIN".
     */
    protected final RemoteJsonConfigurator.Target target;
    /**
     * Read on every getConfiguration call, so the placeholder always names the trigger selected at
     * that moment.
     */
    protected final ObservableStringValue triggerProperty;
    protected AutomatorRemoteChannelDropDownSelector selector;
    protected ObservableObjectValue<IDeviceType> deviceType;

    /**
     * General Remote Channel Action Configurator. The configured action
     * depends on the given target.
     *
     * @param deviceType      the property containing the current remote device
     *                        type.
     * @param triggerProperty the property containing the trigger action source,
     *                        used to build the payload placeholder.
     * @param target          the target to configure.
     */
    public RemoteChannelActionConfigurator(ObservableObjectValue<IDeviceType> deviceType,
                                           ObservableStringValue triggerProperty,
                                           RemoteJsonConfigurator.Target target) {
        super("RemoteChannelActionConfigurator.fxml");
        this.target = target;
        this.triggerProperty = triggerProperty;
        // Runs after target is assigned because the selector is constructed with it.
        init(deviceType);
    }

    @Override
    protected void initialize() {
    }

    /**
     * Inits the class. Sets the drop down selector for the remote channels.
     *
     * @param deviceType The property containing the current remote device
     *                   type.
     */
    protected void init(ObservableObjectValue<IDeviceType> deviceType) {
        this.deviceType = deviceType;

        selector = new AutomatorRemoteChannelDropDownSelector(deviceType, target);
        // The selector takes the grid cell at column 1, row 0.
        GridPaneUtilities.replaceNode(grid, selector, 1, 0);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void loadAction(ActionFX actionFX)
            throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();
        // Reads the ordinal list that getConfiguration stores under "channelOrdinals"; a missing
        // key means the action cannot be rebuilt.
        List<Integer> channelOrdinal =
                (List<Integer>) configuration.get("channelOrdinals");

        if (Objects.isNull(channelOrdinal)) {
            throw new IncompleteConfigurationException();
        }

        // A null result means the stored ordinals match no channel the selector offers for the
        // current device type.
        ChannelFX channelFX = selector.findChannel(channelOrdinal);
        if (Objects.isNull(channelFX)) {
            throw new IncompleteConfigurationException();
        }

        selector.setSelectedChannel(channelFX);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> getConfiguration() {
        // Clears earlier error marks so a now-valid selection is not left highlighted.
        clearHighlights(selector);

        ChannelFX selectedChannel = selector.getSelectedChannel();
        if (Objects.isNull(selectedChannel)) {
            highlightError(selector, true);
            // Null tells the caller the configuration is incomplete; the parent configurator then
            // returns null as well.
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();

        String systemLabel = selectedChannel.getSystemLabel();
        map.put("channelLabel", systemLabel);

        int[] buildingElementOrdinals = selectedChannel.getBuildingElementOrdinals();
        // The int array is boxed into a List<Integer> so it matches the cast in loadAction.
        List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals)
                .boxed()
                .collect(Collectors.toList());

        map.put("channelOrdinals", ordinalsArray);

        try {
            // Build the character payload and replace the null payload with the trigger value placeholder
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            String json;
            // Both branches write the selected channel's message; a phones output also gets a
            // second message on its own line.
            boolean isPhones = isPhones(selectedChannel);
            if (!isPhones) {
                JSONMessage jsonMessage = buildJSONMessage(selectedChannel);
                json = mapper.writeValueAsString(jsonMessage) + "\n";
            } else {
                JSONMessage jsonMessage = buildJSONMessage(selectedChannel);
                json = mapper.writeValueAsString(jsonMessage) + "\n";

                // Phones outputs also control the following channel.
                int[] nextOrdinals = {buildingElementOrdinals[0], buildingElementOrdinals[buildingElementOrdinals.length - 1] + 1};
                // The partner channel keeps the first ordinal and adds one to the last: for [2, 3,
                // 7] it looks up [2, 8].
                List<Integer> asList = Arrays.stream(nextOrdinals).boxed()
                        .toList();

                ChannelFX nextChannel = selector.findChannel(asList);
                JSONMessage jsonMessage1 = buildJSONMessage(nextChannel);
                json += mapper.writeValueAsString(jsonMessage1) + "\n";
            }

            // Every message is serialized with a null payload. replaceAll swaps every "null" in
            // the string for the placeholder, so one pass clears them all. For example, trigger
            // "in1" yields "payload":${in1.val}.
            while (json.contains("\"payload\":null")) {
                String currentTrigger = triggerProperty.get();
                String stringPayload = "${" + currentTrigger + ".val}";
                // quoteReplacement keeps the "$" literal; otherwise replaceAll would read it as a
                // group reference.
                json = json.replaceAll("null", Matcher.quoteReplacement(stringPayload));
            }

            // The payload holds one newline-terminated JSON message per channel.
            map.put("payload", json);

            return map;
        } catch (Exception e) {
            // Any failure while building the command or serializing is logged and reported as an
            // incomplete configuration.
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The command string is parsed into a JsonNode so that obj is embedded as a JSON object rather
     * than a quoted string.
     */
    private JSONMessage buildJSONMessage(ChannelFX channelFX) throws Exception {
        ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
        JSONMessage jsonMessage = new JSONMessage();
        jsonMessage.setType("set");
        String s = computeCommand(channelFX);
        JsonNode obj = mapper.readTree(s);
        jsonMessage.setObj(obj);
        // An explicit null node makes the payload appear as null, which is the marker
        // getConfiguration replaces.
        jsonMessage.setPayload(JsonNodeFactory.instance.nullNode());
        return jsonMessage;
    }

    /**
     * Computes the set command for the specified channel.
     *
     * @param channelFX The channel status reference.
     * @return The set command for the channel and this target.
     */
    protected String computeCommand(ChannelFX channelFX) {
        // The channels utility is found through the plug-in manager using the type string of the
        // currently selected device.
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        IDeviceType currentDeviceType = deviceType.get();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(currentDeviceType.getType());
        String type = target.getDescription().toUpperCase(Locale.ROOT);
        ASMChannelsUtility channelsUtility = (ASMChannelsUtility) deviceGUIExtension.getChannelsUtility();
        return channelsUtility.buildChannelSetCommand(channelFX, type);
    }

    // Checks whether the channel is a phones output
    protected boolean isPhones(ChannelFX channelFX) {
        // Uses the same lookup as computeCommand, so a phones check and its command always come
        // from the same device type.
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        IDeviceType currentDeviceType = deviceType.get();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(currentDeviceType.getType());
        ASMChannelsUtility channelsUtility = (ASMChannelsUtility) deviceGUIExtension.getChannelsUtility();
        return channelsUtility.isPhones(channelFX);
    }
}
