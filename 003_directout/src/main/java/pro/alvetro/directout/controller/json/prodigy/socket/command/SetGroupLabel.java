/*
 * Builds a "set" message that writes a text label to one group channel on the device. The
 * constructor parses the path from buildObj(group) into the message's obj and wraps the label as a
 * text payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupLabel extends JSONCommand
{
	private final String newValue;
	private final int group;
	
	public SetGroupLabel(JSONController controller, int group, String newValue)
	{
		super(controller);
		
		final ObjectMapper mapper = controller.getSocketManager().getMapper();
		final var jsonMessage = getJsonMessage();
		
		jsonMessage.setType("set");
		
		this.group = group;
		this.newValue = newValue;
		
		try
		{
			// readTree parses the path string into a JSON array node; for group 3 the string is
			// ["settings","group","channel",3,"label"].
			final var obj = mapper.readTree(buildObj(this.group));
			jsonMessage.setObj((obj));
			
			final JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
			jsonMessage.setPayload(payload);
		}
		catch (IOException e)
		{
			// A parse failure is only logged, so the constructor returns with the type set but
			// without the obj and payload it would have set.
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	@NotNull
	public static String buildObj(int group)
	{
		return "[\"settings\",\"group\",\"channel\"," + group + ",\"label\"]";
	}
}
