/*
 * Builds the automator action that sets or clears bypass on one plugin of a selected channel, and
 * restores that action from its stored settings. The constructor loads the form and puts a
 * channel/plugin drop-down and an on/off LED into its grid. getConfiguration turns the chosen
 * channel, plugin and LED state into a map that also holds a ready JSON "set" message. loadAction
 * reads back the "channelOrdinals", "value" and "pluginIdx" keys that getConfiguration writes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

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
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPAutomatorPluginBypassDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ActionRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPPluginBypassActionConfigurator extends Configurator implements ActionRebuilder {
    /**
     * Chooses both the source channel and the plugin on it; its two selections together name the
     * bypass target.
     */
    private ProdigyMPAutomatorPluginBypassDropDownSelector selector;
    /**
     * Holds the bypass value to send: selected means bypassed.
     */
    private OnOffLed                                       bypassLed;

    /**
     * The superclass loads the form first, so the inherited grid exists before initWithDevice
     * places controls into it.
     */
    public ProdigyMPPluginBypassActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("PluginBypassActionConfigurator.fxml");
        initWithDevice(virtualDeviceFX);
    }

    /**
     * Replaces the grid cells at column 1, rows 0 and 1, with the selector and the LED, so the
     * form must have a grid with those cells.
     */
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        selector = new ProdigyMPAutomatorPluginBypassDropDownSelector(virtualDeviceFX);
        GUIHelper.setPrefWidth(selector, 225.0);
        GridPaneUtilities.replaceNode(grid, selector, 1, 0);

        bypassLed = new OnOffLed(225.0, 25.0);
        GridPaneUtilities.replaceNode(grid, bypassLed, 1, 1);
        // The default text listener is removed so that the binding below is the only thing setting
        // the LED label.
        bypassLed.removeStandardTextListener();
        bypassLed.setShowText(true);
        // The label follows the LED state: selected shows "BYPASSED", unselected shows "NOT
        // BYPASSED".
        bypassLed.getText().textProperty()
                 .bind(Bindings.when(bypassLed.selectedProperty())
                               .then("BYPASSED")
                               .otherwise("NOT BYPASSED"));
    }

    /**
     * All setup is done in initWithDevice.
     */
    @Override
    protected void initialize() {
        // NOP
    }

    /**
     * Restores the form from a stored action, and throws IncompleteConfigurationException if any
     * required key is missing or the channel can't be found. Values must have the types
     * getConfiguration stores, otherwise the casts fail.
     */
    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // getConfiguration stores the ordinals as a boxed List<Integer>, which is why this cast
        // matches.
        @SuppressWarnings("unchecked") List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
        if (channelOrdinals == null) {
            throw new IncompleteConfigurationException();
        }
        Boolean bypassed = (Boolean) configuration.get("value");
        if (bypassed == null) {
            throw new IncompleteConfigurationException();
        }

        ProdigyMPDspChannelFX channel = selector.findChannel(channelOrdinals);
        if (channel == null) {
            throw new IncompleteConfigurationException();
        }

        Integer pluginIdx = (Integer) configuration.get("pluginIdx");
        if (pluginIdx == null) {
            throw new IncompleteConfigurationException();
        }
        // The index must lie within this channel's plugin list.
        ProdigyMPInsertPointFacade plugin = channel.getPluginsUnmodifiable().get(pluginIdx);

        // The plugin is taken from this channel's list, so the channel is set before the plugin.
        selector.setSourceChannel(channel);
        selector.setSelectedPlugin(plugin);
        bypassLed.setSelected(bypassed);
    }

    /**
     * Returns null, with the selector highlighted, when no channel or plugin is chosen, and also
     * returns null after logging when building the JSON fails. The "channelLabel" and "json"
     * entries are written for use elsewhere; loadAction does not read them.
     */
    @Override
    public Map<String, Object> getConfiguration() {
        HashMap<String, Object> map = new HashMap<>();

        ProdigyMPDspChannelFX channel = selector.getSourceChannel();
        ProdigyMPInsertPointFacade plugin = selector.getSelectedPlugin();
        if (channel == null || plugin == null) {
            highlightError(selector, true);
            return null;
        }

        String systemLabel = channel.getSystemLabel();
        map.put("channelLabel", systemLabel);

        // The same ordinals are stored for loadAction and also used to address the device command
        // below.
        int[] buildingElementOrdinals = channel.getBuildingElementOrdinals();
        List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals).boxed().toList();
        map.put("channelOrdinals", ordinalsArray);

        int pluginIdx = plugin.getIndex();
        map.put("pluginIdx", pluginIdx);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            String command = "";
            ChannelCategory channelCategory = channel.getChannelCategory();
            // Index 1 of the ordinals addresses a DSP channel or summing bus. For example,
            // ordinals {0, 4} with plugin index 2 give SetFlexChannelPluginBypass.buildObj(4, 2).
            // A matrix master also uses index 2: {0, 1, 3} gives buildObj(1, 3, pluginIdx).
            switch (channelCategory) {
                case DSP:
                    command = SetFlexChannelPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
                    break;
                case SUMMING_BUS:
                    command = SetSumBusMasterPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
                    break;
                case MATRIX_MASTER:
                    int matrixNumber = buildingElementOrdinals[1];
                    int number = buildingElementOrdinals[2];
                    command = SetMixerMasterPluginBypass.buildObj(matrixNumber, number, pluginIdx);
                    break;
            }
            // The command builders return JSON text, which is parsed into a tree so that it nests
            // as an object inside the message, not as a quoted string.
            JsonNode obj = mapper.readTree(command);
            jsonMessage.setObj(obj);

            boolean bypassed = bypassLed.isSelected();
            map.put("value", bypassed);
            // The payload is a bare JSON boolean equal to the LED state.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(bypassed);
            jsonMessage.setPayload(payload);

            // A newline ends each stored message.
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);
        }
        catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
        return map;
    }
}
