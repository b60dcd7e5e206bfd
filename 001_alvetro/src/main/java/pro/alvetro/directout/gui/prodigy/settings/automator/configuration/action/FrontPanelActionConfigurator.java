/*
 * Provides the automator action that locks the front panel. It has no settings, so loadAction
 * ignores the stored configuration and getConfiguration builds a map holding only the JSON
 * message.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.FrontPanelConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public class FrontPanelActionConfigurator extends FrontPanelConfigurator implements ActionRebuilder
{

	@Override
	protected void initialize()
	{
		msgLabel.setText("Lock the front panel");
	}

	@Override
	public void loadAction(final ActionFX actionFX) throws IncompleteConfigurationException
	{
		// do NOTHING
	}

	@Override
	public Map<String, Object> getConfiguration()
	{
		try
		{
			final ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

			final JSONMessage jsonMessage = new JSONMessage();
			// The message has type auth, the text lock_front_panel as its object, and no payload.
			jsonMessage.setType("auth");
			final JsonNode obj = JsonNodeFactory.instance.textNode("lock_front_panel");
			jsonMessage.setObj(obj);
			// A newline ends the message, as in the other action configurators.
			final String json = mapper.writeValueAsString(jsonMessage) + "\n";

			final HashMap<String, Object> map = new HashMap<>();
			map.put("json", json);
			return map;
		}
		catch (final Exception e)
		{
			// On failure the error is logged and null is returned instead of a map.
			LogManager.getLogger().error(e.getMessage(), e);
			return null;
		}
	}
}
