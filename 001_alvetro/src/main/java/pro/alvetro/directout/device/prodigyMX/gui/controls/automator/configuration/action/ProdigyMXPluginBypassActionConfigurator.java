/*
 * Edits and serializes an automator action that bypasses or un-bypasses one plugin on a DSP,
 * matrix-master or summing-bus channel. The constructor loads the FXML layout, then initWithDevice
 * places a plugin drop-down and an on/off LED into the grid. loadAction restores the selector and
 * LED from a saved configuration map. getConfiguration does the reverse: it writes the channel
 * label, ordinals, plugin index and bypass value, plus a ready-to-send JSON set message. The keys
 * channelOrdinals, pluginIdx and value must stay the same in both methods.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXAutomatorPluginBypassDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ActionRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXPluginBypassActionConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Holds the chosen source channel and plugin; both loadAction and getConfiguration go through
     * it.
     */
    private ProdigyMXAutomatorPluginBypassDropDownSelector selector;
    /**
     * Its selected state is the bypass value, stored under "value" and sent as the message
     * payload.
     */
    private OnOffLed bypassLed;

    public ProdigyMXPluginBypassActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        // The FXML must provide the grid that initWithDevice fills, with cells at column 1, rows 0
        // and 1.
        super("PluginBypassActionConfigurator.fxml");

        // Runs after the FXML has loaded, so the grid is ready when the controls are placed into
        // it.
        initWithDevice(virtualDeviceFX);
    }

    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        selector = new ProdigyMXAutomatorPluginBypassDropDownSelector(virtualDeviceFX);
        GUIHelper.setPrefWidth(selector, 225d);
        GridPaneUtilities.replaceNode(grid, selector, 1, 0);

        // 225 by 25 matches the 225 preferred width given to the selector above it.
        bypassLed = new OnOffLed(225d, 25d);
        GridPaneUtilities.replaceNode(grid, bypassLed, 1, 1);
        // The standard text listener is removed before the binding below. After that, the label
        // follows only the selected state: "BYPASSED" when on and "NOT BYPASSED" when off.
        bypassLed.removeStandardTextListener();
        bypassLed.setShowText(true);
        bypassLed.getText().textProperty().bind(
                Bindings.when(bypassLed.selectedProperty()).then("BYPASSED").otherwise("NOT BYPASSED"));
    }

    /**
     * Left empty because the controls are built in initWithDevice, which needs the device
     * argument.
     */
    @Override
    protected void initialize() {

    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        @SuppressWarnings("unchecked")
        List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
        if(channelOrdinals == null){
            throw new IncompleteConfigurationException();
        }

        Boolean bypassed = (Boolean) configuration.get("value");
        if(bypassed == null){
            throw new IncompleteConfigurationException();
        }

        ProdigyMXDspChannelFX channel = selector.findChannel(channelOrdinals);
        if(channel == null){
            throw new IncompleteConfigurationException();
        }

        Integer pluginIdx = (Integer) configuration.get("pluginIdx");
        if(pluginIdx == null){
            throw new IncompleteConfigurationException();
        }

        // pluginIdx is used as a position in the channel's plugin list, while getConfiguration
        // saves plugin.getIndex(). The two must refer to the same ordering for a saved action to
        // reload the same plugin.
        ProdigyMXInsertPointFacade plugin = (ProdigyMXInsertPointFacade) channel.getPluginsUnmodifiable().get(pluginIdx);

        selector.setSourceChannel(channel);
        selector.setSelectedPlugin(plugin);

        // Updating the LED also updates its bound label text.
        bypassLed.setSelected(bypassed);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        ProdigyMXDspChannelFX channel = selector.getSourceChannel();
        ProdigyMXInsertPointFacade plugin = selector.getSelectedPlugin();

        if(channel == null || plugin == null){
            highlightError(selector, true);
            return null;
        }

        String systemLabel = channel.getSystemLabel();
        map.put("channelLabel", systemLabel);

        int[] buildingElementOrdinals = channel.getBuildingElementOrdinals();
        // Boxed into a List<Integer> because loadAction reads channelOrdinals back as a list of
        // integers.
        List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals).boxed().toList();
        map.put("channelOrdinals", ordinalsArray);

        int pluginIdx = plugin.getIndex();
        map.put("pluginIdx", pluginIdx);

        try{
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            String command = "";
            ChannelCategory channelCategory = channel.getChannelCategory();
            // The second building-element ordinal selects the channel. For example, ordinals [x,
            // 3] with plugin index 2 on a SUMMING_BUS channel build the summing-bus bypass command
            // for channel 3, plugin 2. Only these three categories set a command.
            switch (channelCategory){
                case DSP -> command = SetFlexChannelPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
                case MATRIX_MASTER -> command = SetMixer64MasterPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
                case SUMMING_BUS -> command = SetSumBusMasterPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
            }

            // The command text is parsed into a JSON tree so it can be nested as the message's obj
            // rather than as a quoted string.
            JsonNode obj = mapper.readTree(command);
            jsonMessage.setObj(obj);

            boolean bypassed = bypassLed.isSelected();
            map.put("value", bypassed);
            // The LED state becomes both the stored value and the message payload, a JSON true or
            // false.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(bypassed);
            jsonMessage.setPayload(payload);

            // A trailing newline ends the message, and the full text is kept under "json".
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);

            return map;
        }
        catch (Exception e){
            // Any parse or serialization error is logged and reported to the caller as null, the
            // same result as an incomplete selection.
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
