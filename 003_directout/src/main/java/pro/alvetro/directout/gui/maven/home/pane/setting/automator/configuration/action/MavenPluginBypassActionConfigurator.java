/*
 * Edits an automator action that turns plugin bypass on or off for one channel plugin. A selector
 * picks the channel and plugin, and an LED holds the bypass state. getConfiguration stores the
 * channel's label, element ordinals and plugin index, and builds a JSON set message whose command
 * depends on the channel category. loadAction finds the channel again from the stored ordinals,
 * then reselects the plugin and the state.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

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
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenAutomatorPluginBypassDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ActionRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPluginBypassActionConfigurator extends Configurator implements ActionRebuilder {

    private MavenAutomatorPluginBypassDropDownSelector selector;

    private OnOffLed bypassLed;

    public MavenPluginBypassActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("PluginBypassActionConfigurator.fxml");

        initWithDevice(virtualDeviceFX);
    }

    /**
     * Places the selector in row 0 and the LED in row 1 of column 1. The LED's standard text
     * listener is removed so its text comes only from the binding, which shows BYPASSED when
     * selected.
     */
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        selector = new MavenAutomatorPluginBypassDropDownSelector(virtualDeviceFX);
        GUIHelper.setPrefWidth(selector, 225);
        GridPaneUtilities.replaceNode(grid, selector, 1, 0);

        bypassLed = new OnOffLed(225, 25);
        GridPaneUtilities.replaceNode(grid, bypassLed, 1, 1);
        bypassLed.removeStandardTextListener();
        bypassLed.setShowText(true);

        bypassLed.getText().textProperty()
                .bind(Bindings.when(bypassLed.selectedProperty())
                        .then("BYPASSED")
                        .otherwise("NOT BYPASSED")
                );
    }

    @Override
    protected void initialize() {

    }

    /**
     * Each required key is checked before use, and its absence throws
     * IncompleteConfigurationException, as does an ordinal list for which the selector finds no
     * channel. channelLabel is not read here; the channel is located by its ordinals alone.
     */
    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
        if (channelOrdinals == null) {
            throw new IncompleteConfigurationException();
        }
        Boolean bypassed = (Boolean) configuration.get("value");
        if (bypassed == null) {
            throw new IncompleteConfigurationException();
        }

        MavenDspChannelFX channel = selector.findChannel(channelOrdinals);
        if (channel == null) {
            throw new IncompleteConfigurationException();
        }

        Integer pluginIdx = (Integer) configuration.get("pluginIdx");
        if (pluginIdx == null) {
            throw new IncompleteConfigurationException();
        }
        // pluginIdx is used as a position in the channel's plugin list, so an index beyond the
        // list throws IndexOutOfBoundsException rather than IncompleteConfigurationException.
        MavenInsertPointFacade plugin = channel.getPluginsUnmodifiable().get(pluginIdx);

        selector.setSourceChannel(channel);
        selector.setSelectedPlugin(plugin);

        bypassLed.setSelected(bypassed);
    }

    /**
     * Returns null with the selector highlighted when the channel or plugin is missing, and null
     * when building the JSON fails. value is put inside the try, so a failed build leaves no map
     * at all.
     */
    @Override
    public Map<String, Object> getConfiguration() {
        HashMap<String, Object> map = new HashMap<>();

        MavenDspChannelFX channel = selector.getSourceChannel();
        MavenInsertPointFacade plugin = selector.getSelectedPlugin();
        if (channel == null || plugin == null) {
            highlightError(selector, true);
            return null;
        }

        String systemLabel = channel.getSystemLabel();
        map.put("channelLabel", systemLabel);

        // The ordinals are stored as a boxed list so loadAction can cast them back to
        // List<Integer>. Element 1 also serves as the channel or bus number in the command:
        // ordinals {0, 5} with plugin 2 give buildObj(5, 2).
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
            // Only matrix master, DSP and summing bus channels get a command; for any other
            // category, command stays an empty string when it is parsed.
            switch (channelCategory) {
                case MATRIX_MASTER -> {
                    // build the obj string
                    command = SetMixer64MasterPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
                }
                case DSP -> {
                    // build the obj string
                    command = SetFlexChannelPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
                }
                case SUMMING_BUS -> {
                    // build the obj string
                    command = SetSumBusMasterPluginBypass.buildObj(buildingElementOrdinals[1], pluginIdx);
                }
            }
            JsonNode obj = mapper.readTree(command);
            jsonMessage.setObj(obj);

            // Selected means bypassed; the same boolean is stored as value and sent as the
            // payload.
            boolean bypassed = bypassLed.isSelected();
            map.put("value", bypassed);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(bypassed);
            jsonMessage.setPayload(payload);

            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }

        return map;
    }
}
