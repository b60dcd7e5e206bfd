/*
 * Provides an abstract editor for an automator action that fades a channel group in or out. The
 * constructor loads the FXML, then initWithDevice places a subclass-built channel selector and an
 * IN/OUT LED in the grid. getConfiguration stores the channel's label, its building-element
 * ordinals and a fade-out flag, plus a JSON "set" message for the channel's group fade. loadAction
 * finds the channel again from the stored ordinals and restores the LED.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeout;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class FadeInOutActionConfigurator extends Configurator implements ActionRebuilder
{

	protected AutomatorChannelDropDownSelector selector;
	private OnOffLed fadeLed;

	public FadeInOutActionConfigurator(final VirtualDeviceFX virtualDeviceFX)
	{
		super("FadeInOutActionConfigurator.fxml");

		// buildSelector runs from here, before a subclass's own field initializers, so an
		// implementation can rely only on its argument.
		initWithDevice(virtualDeviceFX);
	}

	/**
	 * Left empty because the controls need the device, which only the constructor receives.
	 */
	@Override
	@FXML
	protected void initialize()
	{}

	protected void initWithDevice(final VirtualDeviceFX virtualDeviceFX)
	{
		selector = buildSelector(virtualDeviceFX);
		// Selector and LED replace the nodes at grid column 1, rows 0 and 1.
		GridPaneUtilities.replaceNode(grid, selector, 1, 0);

		fadeLed = new OnOffLed(225, 25);
		fadeLed.setShowText(true);
		fadeLed.removeStandardTextListener();
		// Selected shows IN, unselected shows OUT.
		fadeLed.getText().textProperty().bind(Bindings.when(fadeLed.selectedProperty()).then("IN").otherwise("OUT"));
		GridPaneUtilities.replaceNode(grid, fadeLed, 1, 1);
	}

	@Override
	public void loadAction(final ActionFX actionFX) throws IncompleteConfigurationException
	{
		final Map<String, Object> configuration = actionFX.getConfiguration();

		// The channel is found by its ordinal list, not by the stored label; no match aborts the
		// load.
		final List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
		if (channelOrdinals == null)
		{
			throw new IncompleteConfigurationException();
		}
		final ChannelFX channelFX = selector.findChannel(channelOrdinals);
		if (channelFX == null)
		{
			throw new IncompleteConfigurationException();
		}
		selector.setSelectedChannel(channelFX);

		// The stored value is fade-out, the inverse of the LED: true leaves the LED unselected,
		// showing OUT.
		final boolean fadeOut = (boolean) configuration.get("value");
		fadeLed.setSelected(!fadeOut);
	}

	@Override
	public Map<String, Object> getConfiguration()
	{
		final ChannelFX selectedChannel = selector.getSelectedChannel();

		// Without a channel the selector is highlighted and nothing is returned for saving.
		if (selectedChannel == null)
		{
			highlightError(selector, true);
			return null;
		}

		final HashMap<String, Object> map = new HashMap<>();

		final String systemLabel = selectedChannel.getSystemLabel();
		map.put("channelLabel", systemLabel);

		final int[] buildingElementOrdinals = selectedChannel.getBuildingElementOrdinals();
		// The int array is boxed into a List<Integer>, the type loadAction casts back.
		final List<Integer> ordinalsArray = Arrays.stream(buildingElementOrdinals).boxed().toList();
		map.put("channelOrdinals", ordinalsArray);

		final boolean fadeOut = !fadeLed.isSelected();
		map.put("value", fadeOut);

		try
		{
			final ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

			final JSONMessage jsonMessage = new JSONMessage();
			jsonMessage.setType("set");
			// The command addresses the channel by number, while the map identifies it by
			// ordinals; with the LED at IN the payload is false.
			final String command = SetGroupFadeout.buildObj(selectedChannel.getNumber());
			final JsonNode obj = mapper.readTree(command);
			jsonMessage.setObj(obj);
			final JsonNode payload = JsonNodeFactory.instance.booleanNode(fadeOut);
			jsonMessage.setPayload(payload);
			final String json = mapper.writeValueAsString(jsonMessage) + "\n";
			map.put("json", json);
			return map;
		}
		catch (final Exception e)
		{
			LogManager.getLogger().error(e.getMessage(), e);
		}
		// Reached only when building or serializing the message throws.
		return null;
	}

	protected abstract AutomatorChannelDropDownSelector buildSelector(final VirtualDeviceFX virtualDeviceFX);
}
